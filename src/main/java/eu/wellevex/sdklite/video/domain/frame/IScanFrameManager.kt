/*
 * Declares handling of a requested scan frame in an ImageView, given the control Phase, the
 * ScanFrameRequested event, and request and control ids.
 */
package eu.wellevex.sdklite.video.domain.frame

import android.widget.ImageView

import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested

interface IScanFrameManager {
    fun management(imageView: ImageView, phase: Phase, scanFrameRequested: ScanFrameRequested, idRequest: Int, idControl: Int)
}
