/*
 * Models a category tag with a name, an optional title, an icon URL and a color. tagNameOrTitle
 * picks the display text, and getTagUrl delegates to PocoTagUtil.
 */
package fi.elrinix.moneyplanning.model

import android.content.Context

import fi.elrinix.util.PocoTagUtil

class PocoTag
constructor(
    var tagId: Long = Long.MIN_VALUE,
    var name: String?,
    var title: String?,
    var iconUrl: String?,
    var color: String?,
    var isCustomTag: Boolean = false
) {

    // Builds a name-only, non-custom tag whose tagId stays Long.MIN_VALUE.
    constructor(name: String) : this(name = name, title = null, iconUrl = null, color = null)

    val tagNameOrTitle: String get() {
        // A null or blank title falls back to name, so title " " with name "food" gives "food",
        // and it throws if name is null too.
        return if (title.isNullOrBlank()) name!! else title!!
    }

    fun getTagUrl(context: Context): String {
        return PocoTagUtil.getTagUrl(context, isCustomTag, name)
    }
}
