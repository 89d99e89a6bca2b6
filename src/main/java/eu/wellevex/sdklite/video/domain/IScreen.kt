/*
 * Reports the screen Size and its rotation in degrees.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.Size

interface IScreen {
    fun getSize(): Size
    fun getRotationDegrees(): Int
}
