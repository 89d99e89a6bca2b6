/*
 * Binds a nullable list of tags to RecyclerView rows, giving each row a title and a generated
 * avatar. The owner assigns tagsList first and then calls updateTagsList to redraw, and every row
 * shares the one click listener.
 */
package fi.elrinix.moneyplanning

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.tag.getAvatarBackgroundColor
import fi.elrinix.util.ImageUtil

open class TagsListAdapter(val context: Context, private val clickListenerIf: ItemClickListener<PocoTag>) : RecyclerView.Adapter<TagViewHolder>() {
    /**
     * Null counts as an empty list, so getItemCount returns 0 and nothing is bound.
     */
    var tagsList: List<PocoTag>? = null

    private fun setAvatarImage(avatar: ImageView, tag: PocoTag) {
        // The tag's colour is passed twice, as the true and false variants from
        // getAvatarBackgroundColor, and the image is sized square at avatar_small_size.
        ImageUtil.generateTagAvatar(context, tag.getTagUrl(context), getAvatarBackgroundColor(tag!!.color, true), getAvatarBackgroundColor(tag!!.color, false), R.dimen.avatar_small_size, R.dimen.avatar_small_size, avatar)
    }

    open fun bindTag(holder: TagViewHolder, tag: PocoTag) {
        holder.tag = tag

        // Falls back to name when title is null.
        holder.tvTitle.text = tag.title ?: tag.name
        setAvatarImage(holder.ivAvatar, tag)
    }

    override fun getItemCount(): Int {
        return if (tagsList != null) tagsList!!.size else 0
    }

    /**
     * Redraws every row without diffing, so tagsList must be assigned before this call.
     */
    fun updateTagsList(){
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // A null list leaves the holder unbound, so it keeps whatever it showed before.
        val tag = if (tagsList != null) tagsList!!.get(position) else null

        if (tag != null) bindTag(holder, tag)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_tag, parent, false), clickListenerIf)
    }
}
