package eu.wellevex.sdklite.video.contract.control;

/**
 * Video and detection phase
 */
public enum Phase {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinals and compareTo results.
     */
    FRONT, BACK, FACE
}
