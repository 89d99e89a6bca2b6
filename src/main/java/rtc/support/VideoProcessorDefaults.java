/*
 * Applies frame adaptation parameters to a captured frame and hands the resulting frame to the
 * processor, or drops it when the parameters say so.
 */
package rtc.support;

import androidx.annotation.Nullable;

import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;

public final class VideoProcessorDefaults {
  public static void onFrameCaptured(VideoProcessor self, VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
    VideoFrame adaptedFrame = cropAndScaleFrame(frame, parameters);
    if (adaptedFrame != null) {
      self.onFrameCaptured(adaptedFrame);
      // The adapted frame is a new frame created here, so it is released once the processor's call
      // returns; the input frame is left to the caller.
      adaptedFrame.release();
    }

  }

  @Nullable
  public static VideoFrame cropAndScaleFrame(VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
    if (parameters.drop) {
      return null;
    } else {
      VideoFrame.Buffer croppedBuffer = frame.getBuffer().cropAndScale(parameters.cropX, parameters.cropY, parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight);
      return new VideoFrame(croppedBuffer, frame.getRotation(), parameters.timestampNs);
    }
  }
}
