/*
 * Draws a horizontal divider drawable under each visible item of a RecyclerView, taking the
 * drawable either from the theme's listDivider attribute or from a given resource id.
 */
package fi.elrinix.notifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom divider to be used in the notifications list
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRIBUTES = new int[]{
            android.R.attr.listDivider
    };

    public Drawable mDivider;

    public DividerItemDecoration(Context context) {
        // The TypedArray is read at index 0, matching the single entry of ATTRIBUTES, and must be
        // recycled once the drawable has been taken.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRIBUTES);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int dividerDrawable) {
        mDivider = ContextCompat.getDrawable(context, dividerDrawable);
    }

    /**
     * Runs after the items are drawn, so the divider paints over them; no item offsets are added,
     * so it uses whatever space lies below each child's bottom margin.
     */
    @Override

    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider spans the parent's padded width and starts right below the child's
            // bottom margin, e.g. a child ending at 200 with margin 8 gets a divider from y 208 to
            // 208 plus the drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


}
