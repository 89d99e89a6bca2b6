/*
 * Call control contract: start, apply remote description and ICE candidates, switch camera, toggle
 * capture.
 */
package eu.wellevex.sdklite.video.lite

import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate

interface IVideoManager {
    fun startCall()
    fun onRemoteDescription(description: String)
    fun onRemoteIceCandidate(ice: IceCandidate)
    fun switchCamera(onError: Runnable)
    fun setCaptureRunning(run: Boolean)
}
