/*
 * Tag list adapter that shows a selection icon on the row whose tagId equals selectedTagId and
 * hides it on every other row.
 */
package fi.elrinix.moneyplanning

import android.content.Context
import android.view.View

import fi.elrinix.moneyplanning.model.PocoTag

internal class SelectTagListAdapter(
    context: Context,
    clickListenerIf: ItemClickListener<PocoTag>,
    val selectedTagId: Long
) : TagsListAdapter(context, clickListenerIf) {
    private fun toggleSelectedIcon(
        ivSelected: View,
        show: Boolean
    ) {
        ivSelected.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun bindTag(
        holder: TagViewHolder,
        tag: PocoTag
    ) {
        // The base binding runs first, and then the icon is set on every bind, so a recycled
        // holder never keeps a stale mark.
        super.bindTag(holder, tag)
        toggleSelectedIcon(
            holder.ivSelected,
            selectedTagId == tag.tagId
        )
    }
}
