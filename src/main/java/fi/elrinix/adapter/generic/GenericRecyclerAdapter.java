/*
 * Adapts a SortedList of GenericRecyclerViewItem objects to a RecyclerView, and each item binds
 * and creates its own view holder. The SortedList keeps items ordered by their compareTo and
 * reports each insert, remove, move and change through sortedListCallback, which forwards them as
 * RecyclerView notifications. onCreateViewHolder only receives a type number, so viewHolderTypes
 * records one item per view type for it to build the holder from.
 */
package fi.elrinix.adapter.generic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import fi.elrinix.adapter.generic.data.GenericRecyclerViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GenericRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordering comes from compareTo, identity from equals and rebinding from hasSameContent. Field
     * initializers run before the constructor body, so this callback already exists when dataItems
     * is built with it.
     */
    public final SortedList.Callback<GenericRecyclerViewItem> sortedListCallback = new SortedList.Callback<GenericRecyclerViewItem>() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public int compare(GenericRecyclerViewItem o1, GenericRecyclerViewItem o2) {
            return o1.compareTo(o2);
        }

        @Override
        public boolean areContentsTheSame(GenericRecyclerViewItem oldItem, GenericRecyclerViewItem newItem) {
            return oldItem.hasSameContent(newItem);
        }

        @Override
        public boolean areItemsTheSame(GenericRecyclerViewItem item1, GenericRecyclerViewItem item2) {
            return item1.equals(item2);
        }
    };

    /**
     * Keyed by view type. Each add overwrites the entry, so a type maps to the last item added
     * with it, and onCreateViewHolder returns null for a type that was never added.
     */
    public final Map<Integer, GenericRecyclerViewItem> viewHolderTypes;
    public final Context context;

    public final SortedList<GenericRecyclerViewItem> dataItems;

    public GenericRecyclerAdapter(Context context) {
        this.context = context;
        this.viewHolderTypes = new HashMap<>();
        dataItems = new SortedList<>(GenericRecyclerViewItem.class, sortedListCallback);
    }

    /**
     * If the SortedList already holds an item equal to this one, the add replaces it instead of
     * adding a duplicate. The returned index is the item's sorted position, looked up after
     * insertion.
     */
    public int addDataItem(GenericRecyclerViewItem dataItem) {
        viewHolderTypes.put(dataItem.getViewHolderType(), dataItem);
        dataItems.add(dataItem);
        return dataItems.indexOf(dataItem);
    }

    public int getIndex(GenericRecyclerViewItem item) {
        return dataItems.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataItems.get(position).getViewHolderType();
    }

    public ArrayList<GenericRecyclerViewItem> getItems() {
        ArrayList<GenericRecyclerViewItem> items = new ArrayList<>();
        for (int index = 0; index < dataItems.size(); index++) {
            items.add(dataItems.get(index));
        }
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dataItems.get(position).bindData(context, holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenericRecyclerViewItem dataItem = viewHolderTypes.get(viewType);
        return dataItem != null ? dataItem.createViewHolder(parent) : null;
    }

    /**
     * The index is read before removal, so the caller gets the position the item occupied, or -1
     * if it was absent.
     */
    public int removeItem(GenericRecyclerViewItem item) {
        int index = getIndex(item);
        dataItems.remove(item);
        return index;
    }

    /**
     * SortedList.updateItemAt replaces the item at position and re-sorts it. It reports a move
     * when the sort key changed, and a change when hasSameContent says the content differs.
     */
    public void updateItemAtPosition(int position, GenericRecyclerViewItem dataItem) {
        dataItems.updateItemAt(position, dataItem);
    }
}
