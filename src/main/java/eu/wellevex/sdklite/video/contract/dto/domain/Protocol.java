/*
 * Distinguishes the Adhoc and WebRTC protocols as a two-constant enum.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

public enum Protocol {
	Adhoc,
	WebRTC,
}
