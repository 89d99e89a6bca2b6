package eu.wellevex.sdklite.video.exception;

/**
 * The device's cameras do not meet what a scan needs (two cameras, matching sizes, autofocus).
 */
public class CameraRequerimentsException extends RuntimeException {
    public CameraRequerimentsException(String message) {
        super(message);
    }
}
