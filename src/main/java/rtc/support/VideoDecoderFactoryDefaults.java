/*
 * Default decoder-factory behaviour: it reports no supported codecs, and creating a decoder from a
 * VideoCodecInfo is delegated to the factory's name-based createDecoder.
 */
package rtc.support;

import androidx.annotation.Nullable;

import org.webrtc.CalledByNative;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public final class VideoDecoderFactoryDefaults {
  @CalledByNative
  public static VideoCodecInfo[] getSupportedCodecs(VideoDecoderFactory self) {
    return new VideoCodecInfo[0];
  }

  @Deprecated
  @Nullable
  public static VideoDecoder createDecoder(VideoDecoderFactory self, String codecType) {
    throw new UnsupportedOperationException("Deprecated and not implemented.");
  }

  @CalledByNative
  @Nullable
  public static VideoDecoder createDecoder(VideoDecoderFactory self, VideoCodecInfo info) {
    // Only the codec name reaches self; any parameters in info are dropped.
    return self.createDecoder(info.getName());
  }
}
