package eu.wellevex.sdklite.video.contract.control;

/** Sent to server with the frame to be processed (using scanFrame API call)
 * for the server to know which kind of processing is to be performed
 *
 * - DETECTION: the Video Server must respond with the detection corners (Quads)
 * - SCANNING: the Video Server must respond with the VideoEvent Details (ResultDetails)
 *
 * The response with either Quads (on DETECTION case) or VideoEvent Details (on SCANNING case) is received on
 * subscribe (using connectUser API call). Depending on the frame type, the client must know what to do with the received data
 *
 */

public enum FrameType {
    DETECTION,
    SCANNING,
    /**
     * The processing described above covers only DETECTION and SCANNING; NONE selects neither kind
     * of server response.
     */
    NONE;
}
