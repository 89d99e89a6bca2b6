/*
 * Registers a Kotlin function as the callback for PreviewImage values.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.PreviewImage

interface IPreviewImageListener {
    fun onPreview(listener: (PreviewImage) -> Unit)
}
