/*
 * A tappable list row with a label and an avatar that shows either a drawable icon or a generated
 * colored placeholder with text. It reuses the checkable contact layout with the checkbox and
 * subtitle hidden, and reports taps to the inherited clickListener. It sorts by priority only,
 * which is P5 in the shorter constructors.
 */
package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.view.components.AvatarComponent;

public class RecyclerViewButtonItem extends GenericRecyclerViewItem {

    public final int backgroundColorResId;
    public final int iconResId;
    public final String label;
    public final String placeholderText;
    public GenericRecyclerViewItem.Priority priority;
    public boolean showTopDivider = false;

    /**
     * Icon-only variant: no placeholder text and a zero color, so bindData takes the icon branch.
     */
    public RecyclerViewButtonItem(String id,
                                  String label,
                                  @DrawableRes int iconResId) {
        this(id, label, null, 0, iconResId, Priority.P5);
    }

    /**
     * Placeholder variant: the zero icon makes bindData fall through to an avatar generated from
     * the color and text.
     */
    public RecyclerViewButtonItem(String id, String label, String placeholderText,
                                  @ColorRes int backgroundColorResId) {
        this(id, label, placeholderText, backgroundColorResId, 0, Priority.P5);
    }

    public RecyclerViewButtonItem(String id,
                                  String label,
                                  String placeholderText,
                                  @ColorRes int backgroundColorResId,
                                  @DrawableRes int iconResId,
                                  Priority priority) {
        super(id);
        this.label = label;
        this.placeholderText = placeholderText;
        this.backgroundColorResId = backgroundColorResId;
        this.iconResId = iconResId;
        this.priority = priority;
    }

    @Override
    public void bindData(Context context, RecyclerView.ViewHolder holder, int position) {
        ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;

        buttonViewHolder.topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
        buttonViewHolder.text.setText(label);
        // The icon wins when both are set. A resource id of zero means unset, and if both are zero
        // the avatar is left untouched in this bind.
        if (iconResId > 0) {
            buttonViewHolder.avatar.setImageResource(iconResId);
        } else if (backgroundColorResId > 0) {
            buttonViewHolder.avatar.setImageDrawable(
                    new BitmapDrawable(context.getResources(),
                            ImageUtil.generateAvatarPlaceholder(
                                    context, backgroundColorResId, placeholderText,
                                    R.dimen.text_size_20dp,
                                    R.dimen.avatar_default_size,
                                    R.dimen.avatar_default_size)));
        }
        // The handler is set on every bind because the holder may have been recycled from another
        // item. clickListener is read at tap time, so a listener set after binding is still used.
        InstrumentationCallbacks.setOnClickListenerCalled(buttonViewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(RecyclerViewButtonItem.this);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkable_contact, parent, false);
        return new ButtonViewHolder(view);
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    /**
     * All button items share type 1, so the adapter builds their holders from whichever button
     * item it saw last. This works because createViewHolder uses no instance state.
     */
    @Override
    public int getViewHolderType() {
        return 1;
    }

    @Override
    public boolean hasSameContent(GenericRecyclerViewItem dataItem) {
        // Compares ids and labels, so changes to the icon or divider alone do not count as a
        // content change and trigger no rebind.
        if (!(dataItem instanceof RecyclerViewButtonItem)) return false;
        return getId().equals(dataItem.getId())
                && TextUtils.equals(label, ((RecyclerViewButtonItem) dataItem).label);
    }

    /**
     * Only bindData reads the flag, so the change shows the next time the row is bound.
     */
    public void showTopDivider(boolean show) {
        showTopDivider = show;
    }


    public static class ButtonViewHolder extends RecyclerView.ViewHolder {

        public View topDivider;
        public AvatarComponent avatar;
        public TextView text;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.top_divider);
            avatar = (AvatarComponent) itemView.findViewById(R.id.avatar);
            text = (TextView) itemView.findViewById(R.id.title);
            // INVISIBLE keeps the checkbox's space in the shared layout, while GONE removes the
            // subtitle entirely.
            itemView.findViewById(R.id.checkbox).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        }
    }
}
