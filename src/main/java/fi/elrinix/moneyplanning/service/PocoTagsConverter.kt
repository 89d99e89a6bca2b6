/*
 * Maps tag records from two sources into view-layer PocoTag objects, copying id, name, title, icon
 * URL and colour field by field. Each method builds a new list in input order, so an empty input
 * gives an empty list. The two differ only in how custom status is set: per entity from its tag
 * type, or by one flag for the whole batch.
 */
package fi.elrinix.moneyplanning.service

import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.tag.PocoTagRemote
import fi.elrinix.tag.TagEntity

/**
 * Tags Converter Class.
 */
object PocoTagsConverter {

    /**
     * Tags Converter Method.
     */
    fun convertDatabaseTagsToViewTags(remoteTags: List<TagEntity>): List<PocoTag> {
        val tags = mutableListOf<PocoTag>()
        for (remoteTag in remoteTags) {
            val tagId = remoteTag.id
            val name = remoteTag.name
            val title = remoteTag.title
            val iconUrl = remoteTag.iconUrl
            val color = remoteTag.colorHex
            // Only an exact match with "TAG_TYPE__CUSTOM" marks a tag as custom; any other value,
            // including null, gives false.
            val isCustomTag = remoteTag.tagType == "TAG_TYPE__CUSTOM"
            val pocoTag = PocoTag(tagId, name, title, iconUrl, color, isCustomTag)
            tags.add(pocoTag)
        }
            return tags
    }

    fun convertRemoteTagsToViewTags(remoteTags:List<PocoTagRemote>, isCustomTags: Boolean) : List<PocoTag>{
        val tags = mutableListOf<PocoTag>()
        for (expense in remoteTags) {
            val tagId = expense.tagId
            val name = expense.name
            val title = expense.title
            val iconUrl = expense.iconUrl
            val color = expense.color
            // Every tag in this batch gets the same caller-supplied custom flag.
            val pocoTag = PocoTag(tagId, name, title, iconUrl, color, isCustomTags)
            tags.add(pocoTag)
        }
        return tags
    }
}
