/*
 * Base holder for swipeable rows. Subclasses supply getData, and both bindItem overloads move the
 * row back to 0, so a recycled row appears closed.
 */
package fi.elrinix.swipeable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.Extension;

import fi.elrinix.data.impl.Item;
import fi.elrinix.statement.TransactionEntity;

public abstract class SwipeableViewHolder extends RecyclerView.ViewHolder implements Extension {

    /**
     * Must be assigned before bindItem or any swipe drawing, since both dereference these views.
     */
    public View layoutButtonsRow;
    public View layoutSwipableRow;

    public SwipeableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract Object getData();

    public void bindItem(Item item) {
        layoutSwipableRow.setTranslationX(0);
    }

    public void bindItem(TransactionEntity statementEntity) {
        layoutSwipableRow.setTranslationX(0);
    }
}
