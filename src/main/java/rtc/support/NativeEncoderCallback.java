/*
 * Forwards each encoded frame from a Java video encoder to the native encoder handle given at
 * construction, through VideoEncoderWrapper; the codec-specific info is not passed on.
 */
package rtc.support;

import org.webrtc.EncodedImage;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderWrapper;

public final class NativeEncoderCallback implements VideoEncoder.Callback {
  private final long nativeEncoder;

  public NativeEncoderCallback(long nativeEncoder) {
    this.nativeEncoder = nativeEncoder;
  }

  @Override
  public final void onEncodedFrame(EncodedImage frame, VideoEncoder.CodecSpecificInfo info) {
    VideoEncoderWrapper.nativeOnEncodedFrame(this.nativeEncoder, frame);
  }
}
