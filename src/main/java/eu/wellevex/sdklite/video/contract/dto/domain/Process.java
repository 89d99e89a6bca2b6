/*
 * Distinguishes attended from unattended processes as a two-constant enum.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

public enum Process {
	Attended,
	Unattended,
}
