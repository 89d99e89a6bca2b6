/*
 * Holds the row views of one tag list item and sends taps on the row container to the listener,
 * together with the tag last bound to this holder.
 */
package fi.elrinix.moneyplanning

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.moneyplanning.model.PocoTag

class TagViewHolder(
    tagView: View,
    clickListenerIf: ItemClickListener<PocoTag>
) :
    RecyclerView.ViewHolder(tagView) {
    var container: View
    /**
     * Set by TagsListAdapter.bindTag; it changes each time a recycled holder is bound to another
     * position.
     */
    var tag: PocoTag? = null

    var tvTitle: TextView

    var ivAvatar: ImageView

    var ivSelected: ImageView

    init {
        container = itemView.findViewById(R.id.layout_tag)
        tvTitle = itemView.findViewById(R.id.tv_title)
        ivAvatar = itemView.findViewById(R.id.avatar)
        ivSelected = itemView.findViewById(R.id.iv_selected_tag)
        // The tag must already be bound when a tap arrives, because the !! throws if it is still
        // null.
        container.setOnClickListener { clickListenerIf.onItemClicked(tag!!) }
    }
}
