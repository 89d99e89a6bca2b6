package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.view.TypefaceTextView;

/**
 * This class represents a data for a text view.
 */
public class RecyclerViewTextView extends GenericRecyclerViewItem {

    /**
     * text members
     */
    public final String label;
    /**
     * Not final, so priority can change after creation and move the item in sorted order.
     */
    public Priority priority;

    /**
     * creates a new instance with default priority
     *
     * @param id the id to use
     * @param label the label to use
     */
    public RecyclerViewTextView(String id, String label) {
        // Items made without a priority get P10.
        this(id, label, Priority.P10);
    }

    /**
     * creates a new instance
     *
     * @param id the id to use
     * @param label the label to use
     * @param priority the priority to use
     */
    public RecyclerViewTextView(String id, String label, Priority priority) {
        super(id);
        this.label = label;
        this.priority = priority;
    }

    @Override
    public void bindData(Context context, RecyclerView.ViewHolder holder, int section) {
        TextViewHolder vh = (TextViewHolder) holder;
        vh.text.setText(label);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        // inflate view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_text, parent, false);
        return new TextViewHolder(itemView);
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean hasSameContent(GenericRecyclerViewItem data) {
        if (!(data instanceof RecyclerViewTextView)) {
            return false;
        }

        // Ids and labels are compared, so a changed label under the same id is seen as new content.
        // This needs a non-null id.
        return getId().equals(data.getId())
                && TextUtils.equals(label, ((RecyclerViewTextView) data).label);
    }

    @Override
    public int getViewHolderType() {
        return 5;
    }

    /**
     * This class represents a view holder for {@link RecyclerViewTextView}
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public TypefaceTextView text;

        /**
         * creates a new view holder
         *
         * @param itemView the itemView
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            // This id must exist in list_item_text, and the view must be a TypefaceTextView.
            text = (TypefaceTextView) itemView.findViewById(R.id.lbl_invite_your_friends);
        }
    }
}
