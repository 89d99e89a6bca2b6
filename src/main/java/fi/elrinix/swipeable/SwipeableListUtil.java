/*
 * Attaches the helper to the list and installs a touch listener that turns taps on revealed
 * buttons into onButtonClick calls, closing any open row first.
 */
package fi.elrinix.swipeable;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

public class SwipeableListUtil {

    public static void makeListSwipeable(RecyclerView statementsRecycler, ItemTouchHelperCallback itemTouchHelperCallback, ItemTouchHelperExtension ithe, SwipableRowActionsIF sraif) {
        ithe.attachToRecyclerView(statementsRecycler);

        statementsRecycler.setOnTouchListener((v, event) -> {
            Pair<String, Object> selected = itemTouchHelperCallback.getButtonClicked(v, event);

            // "none" closes the open row but returns false, so the touch still reaches the list.
            if (selected != null && "none".equalsIgnoreCase(selected.first)) {
                ithe.closeOpened();
            } else if (selected != null && !TextUtils.isEmpty(selected.first) && sraif != null) {
                ithe.closeOpened();
                sraif.onButtonClick(selected.first, selected.second);
                return true;
            }

            return false;
        });

    }
}
