package fi.elrinix.swipeable;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import fi.elrinix.statement.ItemTouchHelperAdapter;

public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

    public ItemTouchHelperAdapter adapter;
    public RecyclerView.ViewHolder selected = null;
    /**
     * Set on each getMovementFlags call, and null before the first one.
     */
    public RecyclerView recyclerView = null;
    // 32 = END, 16 = START
    public int swipeFlags = ItemTouchHelper.END;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        // Without an explicit direction, rows swipe only toward END.
        initCallbackValues(adapter, ItemTouchHelper.END);
    }

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter, int swipeFlags) {
        initCallbackValues(adapter, swipeFlags);
    }

    private void initCallbackValues(ItemTouchHelperAdapter adapter, int swipeFlags) {
        this.adapter = adapter;
        this.swipeFlags = swipeFlags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.recyclerView = recyclerView;
        // Zero drag flags turn off dragging, so only the swipeFlags direction or directions can
        // start a gesture.
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof SwipeableViewHolder) {
            SwipeableViewHolder holder = (SwipeableViewHolder) viewHolder;
            int buttonWidth = holder.layoutButtonsRow.getWidth();
            // The clamp depends on the direction. With END, buttonWidth 200 and dX 350, the offset
            // becomes 200. Any other flag value, START included, uses the max branch, so dX -350
            // becomes -200. Holders that are not a SwipeableViewHolder get no translation here,
            // because super is not called.
            int trans = (int) (swipeFlags == ItemTouchHelper.END ? Math.min(buttonWidth, dX) : Math.max(-buttonWidth, dX));
            holder.layoutSwipableRow.setTranslationX(trans);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.onItemSlide(viewHolder.getAdapterPosition());
    }

    public Pair<String, Object> getButtonClicked(View v, MotionEvent event) {
        String tag = null;
        Object data = null;
        // Only ACTION_DOWN is examined. Any other action returns a pair with a null tag, which the
        // listener treats as no click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RecyclerView rv = (RecyclerView) v;
            // Assumes each row root is a RelativeLayout whose child 0 is the button strip and
            // child 1 is the sliding row; any other layout fails the casts. A touch between or
            // past the rows returns null.
            RelativeLayout view = (RelativeLayout) rv.findChildViewUnder(event.getX(), event.getY());
            if (view == null)
                return null;

            RecyclerView.ViewHolder holder = rv.findContainingViewHolder(view);
            if (holder instanceof SwipeableViewHolder) {
                data = ((SwipeableViewHolder) holder).getData();
                float trans = view.getChildAt(1).getTranslationX();
                // With END, the row has moved right by trans, so the buttons show from 0 to trans:
                // trans 200 and x 150 is inside. With START, trans is negative: width 1000 and
                // trans -200 put the strip at x above 800.
                if ((trans > event.getX() && swipeFlags == ItemTouchHelper.END) || ((trans + v.getWidth()) < event.getX() && swipeFlags == ItemTouchHelper.START)) {
                    LinearLayout group = (LinearLayout) view.getChildAt(0);
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View button = group.getChildAt(i);
                        // Hidden buttons are skipped, and the first visible button that passes the
                        // test ends the search. For END with buttons at 0–100 and 100–200, a touch
                        // at x 150 picks the second one.
                        if (button.getVisibility() == View.VISIBLE && (button.getRight() > event.getX() || (swipeFlags == ItemTouchHelper.START && (v.getWidth() - button.getLeft()) > event.getX()))) {
                            tag = (String) button.getTag();
                            break;
                        }
                    }
                }

                // An open row touched outside its buttons yields "none", which the listener uses
                // to close that row. A closed row (trans 0) leaves the tag null.
                if (TextUtils.isEmpty(tag) && trans != 0) {
                    tag = "none";
                }
            }
        }

        return new Pair<>(tag, data);
    }

}
