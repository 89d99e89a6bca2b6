package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;

/**
 * This class represents an item that works as empty view.
 */
public class RecyclerViewEmptyView extends GenericRecyclerViewItem {

    /*
     * the dimension id
     */
    public final int dimensionId;
    public final Priority priority;

    /**
     * @param id to use
     * @param dimensionId to use
     * @param priority to use
     */
    public RecyclerViewEmptyView(@Nullable String id, int dimensionId, Priority priority) {
        super(id);
        this.dimensionId = dimensionId;
        this.priority = priority;
    }

    @Override
    public void bindData(Context context, RecyclerView.ViewHolder holder, int position) {

        // get view holder
        EmptyViewHolder vh = (EmptyViewHolder) holder;

        // set new pixel size
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) vh.dummy.getLayoutParams();
        // The resource value is converted to whole pixels. Height is set on every bind because a
        // reused holder may have held an empty view with another dimension. The cast needs dummy
        // to be the root of list_item_dummy.
        layoutParams.height = context.getResources().getDimensionPixelSize(dimensionId);
        // setLayoutParams is called again so the new height triggers a layout pass.
        vh.dummy.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        // inflate dummy view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View dummyView = inflater.inflate(R.layout.list_item_dummy, parent, false);
        return new EmptyViewHolder(dummyView);
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean hasSameContent(GenericRecyclerViewItem data) {
        if (!(data instanceof RecyclerViewEmptyView)) {
            return false;
        }

        // Content is the same only for the very same instance. Two empty views with equal
        // dimension and priority still count as different.
        if(this == data) {
            return true;
        }

        return false;
    }

    @Override
    public int getViewHolderType() {
        return 4;
    }

    /**
     * This class represents a view holder for {@link RecyclerViewEmptyView}.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout dummy;

        /**
         * creates a new instance
         *
         * @param itemView the view to use
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
            dummy = (LinearLayout) itemView.findViewById(R.id.dummy);
        }
    }
}
