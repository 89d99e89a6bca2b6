/*
 * Base for items held by GenericRecyclerAdapter: each item creates and binds its own view holder,
 * names its view type and supplies a sort priority. compareTo puts items with a higher Priority
 * ordinal first and items with no priority last. Subclasses supply the content comparison and may
 * refine the ordering.
 */
package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

public abstract class GenericRecyclerViewItem implements Comparable<GenericRecyclerViewItem>, Serializable {

    public transient GenericClickListener clickListener;

    public final String id;

    public GenericRecyclerViewItem(String id) {
        this.id = id;
    }

    public abstract void bindData(Context context, RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract Priority getPriority();

    public abstract int getViewHolderType();

    public abstract boolean hasSameContent(GenericRecyclerViewItem dataItem);

    public String getId() {
        return id;
    }

    public void setListener(GenericClickListener listener) {
        clickListener = listener;
    }

    /**
     * Example: this at P9 (ordinal 8) against P2 (ordinal 1) gives 1 - 8 = -7, so this sorts
     * first. Two null priorities tie at 0, and a null argument sorts after this.
     */
    @Override
    public int compareTo(GenericRecyclerViewItem o) {
        if (this == o) return 0;
        if (o == null) return -1;

        if (o.getPriority() == null && getPriority() != null)
            return -1;
        if (o.getPriority() != null && getPriority() == null)
            return 1;
        if (o.getPriority() == null)
            return 0;
        else
            return o.getPriority().ordinal() - getPriority().ordinal();
    }

    public enum Priority {P1, P2, P3, P4, P5, P6, P7, P8, P9, P10}

    public interface GenericClickListener {

        void onClick(GenericRecyclerViewItem dataItem);

        void onItemUpdated(GenericRecyclerViewItem dataItem);

    }

}
