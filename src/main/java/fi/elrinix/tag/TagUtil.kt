/*
 * Looks up a tag by id in the tag service's pocoTagsList and returns the first match, or null if
 * none has that id.
 */
package fi.elrinix.tag

import fi.elrinix.service.CustomService

object TagUtil {

    fun getTagById(customService: CustomService, tagId: Long): TagEntity? {
        val tags = customService.tagService.pocoTagsList
        return tags.find { it.id == tagId }
    }

}
