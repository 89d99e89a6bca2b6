/*
 * Implements swipe-to-reveal on the AndroidX ItemTouchHelper. Both swipe directions are flagged,
 * and only an active finger swipe is clamped to the button strip, while other states go to the
 * default drawing. onSelectedChanged records the row being touched and resets the previously
 * selected one through clearView. clearView leaves the current selection where it is, so its
 * buttons stay revealed. getButtonClicked resolves a touch to a button tag on the END side only.
 */
package fi.elrinix.swipeable;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.statement.ItemTouchHelperAdapter;
import fi.elrinix.util.Log;

public class SwipeableItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final ItemTouchHelperAdapter adapter;
    /**
     * The last non-null holder passed to onSelectedChanged. This class never sets it back to null.
     */
    public RecyclerView.ViewHolder selected = null;
    public RecyclerView recyclerView = null;

    public SwipeableItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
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
        // Both START and END are allowed, though getButtonClicked and the clamp below only handle
        // the END side.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only a swipe with the finger still down is clamped. After release, and for any other
        // action state, the default implementation draws the row.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            if (viewHolder instanceof SwipeableViewHolder) {
                SwipeableViewHolder holder = (SwipeableViewHolder) viewHolder;
                int buttonWidth = holder.layoutButtonsRow.getWidth();
                // Math.min caps only a rightward offset. A leftward dX passes through unchanged:
                // with buttonWidth 200, dX -300 stays -300.
                int trans = (int) Math.min(buttonWidth, dX);
                holder.layoutSwipableRow.setTranslationX(trans);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.onItemSlide(viewHolder.getAdapterPosition());
    }

    public Pair<String, Object> getButtonClicked(View v, MotionEvent event) {
        String tag = null;
        Object data = null;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RecyclerView rv = (RecyclerView) v;
            RelativeLayout view = (RelativeLayout) rv.findChildViewUnder(event.getX(), event.getY());
            if (view == null)
                return null;

            RecyclerView.ViewHolder holder = rv.findContainingViewHolder(view);
            if (holder instanceof SwipeableViewHolder) {
                data = ((SwipeableViewHolder) holder).getData();
                float trans = view.getChildAt(1).getTranslationX();
                // Only the END side is checked, and no "none" tag is produced, so a touch on an
                // open row outside its buttons returns a null tag.
                if (trans > event.getX()) {
                    LinearLayout group = (LinearLayout) view.getChildAt(0);
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View view2 = group.getChildAt(i);
                        // Unlike ItemTouchHelperCallback, hidden buttons are not skipped here. The
                        // first child whose right edge lies beyond x wins.
                        if (view2.getRight() > event.getX()) {
                            tag = (String) view2.getTag();
                            break;
                        }
                    }
                }
            }
        }

        return new Pair<>(tag, data);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.e("clearView", new StringBuilder("view: ").append(viewHolder.getAdapterPosition()).toString());
        // The currently selected row keeps its offset, so its buttons stay visible after the
        // gesture ends. Any other row snaps back to 0.
        if (viewHolder instanceof SwipeableViewHolder && viewHolder != selected) {
            SwipeableViewHolder holder = (SwipeableViewHolder) viewHolder;
            holder.layoutSwipableRow.setTranslationX(0);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A null holder (the gesture ending) leaves the selection unchanged, so the row just
        // swiped stays open.
        if (selected != viewHolder && viewHolder != null) {
            // previous is read before selected changes, because clearView skips whichever holder
            // equals selected. Reset while still selected, the old row would keep its offset.
            RecyclerView.ViewHolder previous = selected;
            selected = viewHolder;
            // recyclerView is only known after getMovementFlags has run at least once.
            if (previous != null && recyclerView != null) {
                clearView(recyclerView, previous);
            }
        }
    }

}
