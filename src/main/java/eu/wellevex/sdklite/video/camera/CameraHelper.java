/*
 * Probes the device cameras once, then picks matching preview, output and picture sizes for the
 * back and front cameras, keeping everything in static maps. init reads each camera's Parameters,
 * fills CAMERAS and NUM_SWITCH_TO_CHANGE_CAMERA, checks autofocus and then calls calculateSizes.
 * calculateSizes filters and sorts preview sizes, chooses a pair with a shared aspect ratio and
 * hands each to setCameraSizes, which fills the CameraData. Callers read the results through
 * getCameraData, which returns null until init has run. Any unmet requirement surfaces as
 * CameraRequerimentsException.
 */
package eu.wellevex.sdklite.video.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import eu.wellevex.sdklite.video.domain.model.Size;
import eu.wellevex.sdklite.video.exception.CameraRequerimentsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;

public class CameraHelper {

  /**
   * Keyed by facing side, so if several cameras share a side the one with the highest index is
   * kept; null until init runs.
   */
  public static Map<Side, CameraData> CAMERAS;
  /**
   * Filled by init from the first camera index found for each side; with cameras ordered back then
   * front, both entries are 1.
   */
  public static Map<Side, Integer> NUM_SWITCH_TO_CHANGE_CAMERA = new HashMap<>();

  public static final int MINIMUM_VIDEO_WIDTH = 640;

  public static float aspectRatio(Camera.Size size) {
    return size.width * 1.0f / size.height;
  }

  /**
   * Rounds value up to a multiple of blockSize, or down to the largest multiple not above maxValue
   * when that overshoots: roundUp(721, 4, 720) first gives 724, which exceeds 720, so 720 is
   * returned.
   */
  public static int roundUp(int value, int blockSize, int maxValue) {
    int multiple = (value + blockSize - 1) / blockSize * blockSize;
    return multiple > maxValue ? maxValue / blockSize * blockSize : multiple;
  }

  public static Set<Float> calculateRatios(Set<CameraResolution> resolutions) {
    Set<Float> ratios = new HashSet<>();
    for (CameraResolution resolution : resolutions) {
      ratios.add(aspectRatio(resolution.getSize()));
    }
    return ratios;
  }

  /**
   * Returns the first entry, in the set's iteration order, whose ratio is exactly equal as a
   * float, or null when none matches; for a TreeSet from findMinSupportedSizes that is the
   * narrowest match.
   */
  public static CameraResolution findFrontPreview(float ratio, Set<CameraResolution> supportedSizes) {
    boolean found = false;
    CameraResolution resolution = null;

    Iterator<CameraResolution> it = supportedSizes.iterator();
    while (!found && it.hasNext()) {
      resolution = it.next();
      if (ratio == resolution.getAspectRatio()) {
        found = true;
      }
    }
    return found ? resolution : null;
  }

  /**
   * Orders by width and then height, so the result is the narrowest size and, among equal widths,
   * the shortest; null for an empty list.
   */
  public static Camera.Size findSmallestSupportedSize(List<Camera.Size> supportedSizes) {
    return supportedSizes.isEmpty()
            ? null
            : Collections.min(supportedSizes, (o1, o2) -> {
              int comp = Integer.compare(o1.width, o2.width);
              return comp == 0 ? Integer.compare(o1.height, o2.height) : comp;
            });
  }

  public static Set<CameraResolution> findMinSupportedSizes(List<Camera.Size> supportedSizes,
                                                            Size screenSize, int minWidth) {
    float screenAspectRatio = screenSize.getWidth() * 1.0f / screenSize.getHeight();
    // The comparator also defines equality for this set: two sizes with the same width and the
    // same distance from the screen ratio count as one, and only the first added is kept, whatever
    // their heights.
    Set<CameraResolution> setSizes = new TreeSet<>((o1, o2) -> {
      int comp = Integer.compare(o1.getSize().width, o2.getSize().width);
      return comp == 0 ? Float.compare(o1.getAspectDiff(), o2.getAspectDiff()) : comp;
    });

    for (Camera.Size supportedSize : supportedSizes) {
      if (supportedSize.width >= minWidth) {
        float aspectRatio = aspectRatio(supportedSize);
        float diffAspect = Math.abs(screenAspectRatio - aspectRatio);
        setSizes.add(new CameraResolution(supportedSize, aspectRatio, diffAspect));
      }
    }

    return setSizes;
  }

  /**
   * Checks whether enough of the output stays visible once it is scaled to fill the screen and the
   * overflowing dimension is cropped; a 1080x1920 screen with 640x480 output gives a scaled width
   * of 2560, so 640 / (2560 / 1080) leaves 270 visible pixels to compare with width. Equal ratios
   * need no cropping and return true.
   */
  public static boolean isOutputVisibleInScreen(Size screen, Camera.Size output, int width) {
    float screenRatio = screen.getWidth() * 1.0f / screen.getHeight();
    float outputRatio = output.width * 1.0f / output.height;

    if (screenRatio > outputRatio) {
      float scaledHeight = screen.getWidth() / outputRatio;
      int visibleHeight = (int) (output.height / (scaledHeight / screen.getHeight()));
      float scaleFactor = output.width * 1.0f / width;
      return visibleHeight >= output.height / scaleFactor;
    } else if (screenRatio < outputRatio) {
      float scaledWidth = screen.getHeight() * outputRatio;
      return (int) (output.width / (scaledWidth / screen.getWidth())) >= width;
    }
    return true;
  }

  // Scales the output size down until its pixel count gets close to maxWidth * maxHeight
  public static Size calculateFormattedOutput(int outputWidth, int outputHeight, int maxWidth,
                                              int maxHeight) {
    // Example: a 1280x720 output with a 640x360 limit has 921600 pixels against 230400, so the
    // scale becomes 3/4 (518400 pixels), then, since 3 divides by 3 and 4 by 2, 1/2 (230400),
    // which ends the loop; the steps below then yield 640x360.
    int maxPixels = maxWidth * maxHeight;
    int outputPixels = outputWidth * outputHeight;

    Fraction bestScale = new Fraction();
    Fraction curScale = new Fraction();
    int minError = Integer.MAX_VALUE;
    // The loop never runs when the output already fits, leaving bestScale at 1/1 and the size
    // unscaled apart from rounding to even numbers.
    while (curScale.scalePixelCount(outputPixels) > maxPixels) {
      if (curScale.numerator % 3 == 0 && curScale.denominator % 2 == 0) {
        // Downscale by 2/3rd while the scaling maintains exact aspect ratio
        curScale.numerator = curScale.numerator / 3;
        curScale.denominator = curScale.denominator / 2;
      } else {
        // Downscale by 3/4ths
        curScale.numerator = curScale.numerator * 3;
        curScale.denominator = curScale.denominator * 4;
      }
      int currentPixels = curScale.scalePixelCount(outputPixels);
      if (currentPixels <= outputPixels) {
        int err = Math.abs(maxPixels - currentPixels);
        if (err < minError) {
          minError = err;
          bestScale = curScale;
        }
      }
    }
    
    float aspectRatio = (float) outputWidth / (float) outputHeight;
    int targetWidth = Math.min(outputWidth, (int) ((float) outputHeight * aspectRatio));
    int targetHeight = Math.min(outputHeight, (int) ((float) outputWidth / aspectRatio));

    // Rounding to a multiple of twice the denominator makes the division below exact and keeps the
    // scaled result even; in the example 1280 and 720 are already multiples of 4.
    targetWidth = roundUp(targetWidth, 2 * bestScale.denominator, outputWidth);
    targetHeight = roundUp(targetHeight, 2 * bestScale.denominator, outputHeight);

    targetWidth =
            targetWidth / bestScale.denominator * bestScale.numerator;
    targetHeight =
            targetHeight / bestScale.denominator * bestScale.numerator;

    return new Size(targetWidth, targetHeight);
  }

  public static void setCameraSizes(CameraData camera, Camera.Size preview, int width,
                                    int pictureWidth) {
    camera.setPreviewSize(preview);
    // The output height limit is the preview height scaled to the given width: a 1280x720 preview
    // with width 640 gives 720 / 2 = 360, so the output becomes 640x360.
    camera.setOutputSize(calculateFormattedOutput(preview.width, preview.height,
        width, (int) (preview.height / (preview.width * 1.0f / width))));

    // Pick the smallest picture size whose width is >= pictureWidth and the preview width and
    // whose aspect ratio matches the preview size
    float previewRatio = aspectRatio(preview);
    List<Camera.Size> filteredSupportedSizes = new ArrayList<>();
    for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
      if (size.width >= Math.max(pictureWidth, preview.width)
              && aspectRatio(size) == previewRatio) {
        filteredSupportedSizes.add(size);
      }
    }
    Camera.Size smallestSize = findSmallestSupportedSize(filteredSupportedSizes);
    // A null result means no picture size passed the width and exact-ratio filter above.
    if (smallestSize == null) {
      throw new CameraRequerimentsException("Unable to find picture size with same aspect ratio");
    } else if (preview.width > smallestSize.width) {
      throw new CameraRequerimentsException("Unable to find picture size with required width");
    } else {
      camera.setPictureSize(smallestSize);
    }
  }

  /**
   * Needs CAMERAS filled by init; on success the back camera gets its chosen preview with the
   * caller's picture width, and the front camera gets its matching preview with the minimum video
   * width as picture width.
   */
  public static void calculateSizes(int pictureWidth, Size screenSize) {
    CameraData backCamera = CAMERAS.get(Side.BACK);
    CameraData frontCamera = CAMERAS.get(Side.FRONT);
    if (backCamera != null && frontCamera != null) {
      // 1. Collect the preview sizes whose width >= MINIMUM_VIDEO_WIDTH, sorted by width
      Set<CameraResolution> backPreviewSizes = findMinSupportedSizes(
          backCamera.getParameters().getSupportedPreviewSizes(), screenSize, MINIMUM_VIDEO_WIDTH);
      Set<CameraResolution> frontPreviewSizes = findMinSupportedSizes(
          frontCamera.getParameters().getSupportedPreviewSizes(), screenSize, MINIMUM_VIDEO_WIDTH);

      // 1.1. Aspect ratios of the back picture sizes whose width >= pictureWidth
      Set<Float> pictureSizes = calculateRatios(findMinSupportedSizes(
          backCamera.getParameters().getSupportedPictureSizes(), screenSize, pictureWidth));

      /*
       * 2. Take the first back preview size whose aspect ratio is included in pictureSizes.
       * Check if that size is supported by front camera:
       *  - If so, set that size to both cameras
       *  - If not, take a front preview size with the same aspect ratio as the back one
       */
      CameraResolution maxSize = null;
      CameraResolution backMaxSize = null;
      Iterator<CameraResolution> it = backPreviewSizes.iterator();
      // backPreviewSizes iterates by ascending width, so the loop settles on the narrowest back
      // size that has a front match; when a candidate finds none, maxSize stays null and the next
      // candidate is tried.
      while (maxSize == null && it.hasNext()) {
        CameraResolution candidate = it.next();
        if (pictureSizes == null || pictureSizes.contains(candidate.getAspectRatio())) {
          backMaxSize = candidate;
          // contains here uses the TreeSet comparator, so a front entry matches when its width and
          // screen-ratio difference equal the back one's.
          if (frontPreviewSizes.contains(backMaxSize)) {
            maxSize = backMaxSize;
          } else {
            maxSize = findFrontPreview(backMaxSize.getAspectRatio(), frontPreviewSizes);
          }
        }
      }

      // maxSize is null here when the last examined back candidate had no front match; both are
      // null when no back ratio occurs among the picture sizes.
      if (backMaxSize == null || maxSize == null) {
        throw new CameraRequerimentsException("There are not valid preview sizes for both cameras");
      }
      setCameraSizes(backCamera, backMaxSize.getSize(), MINIMUM_VIDEO_WIDTH, pictureWidth);
      setCameraSizes(frontCamera, maxSize.getSize(), MINIMUM_VIDEO_WIDTH, MINIMUM_VIDEO_WIDTH);
    } else {
      // Wrong HW-SW
      throw new CameraRequerimentsException("There are not two cameras (front and back)");
    }
  }

  public static void checkAutofocus(Context context) {
    // Without the system feature, fall back to the back camera's supported focus modes
    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
      List<String> focusModes = CAMERAS.get(Side.BACK).getParameters().getSupportedFocusModes();
      // A null focus-mode list is treated like a list without auto focus.
      if (focusModes == null || !focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        throw new CameraRequerimentsException("Autofocus is not available");
      }
    }
  }

  public static CameraData getCameraData(Side side) {
    return CAMERAS == null ? null : CAMERAS.get(side);
  }

  public static void init(Context context, int pictureWidth, Size screenSize) {
    // Replaces any earlier map, so a second init rebuilds the camera data, while
    // NUM_SWITCH_TO_CHANGE_CAMERA entries are only overwritten.
    CAMERAS = new HashMap<>();
    Side[] sides = new Side[Camera.getNumberOfCameras()];
    Camera camera;
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);

      Side side = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Side.FRONT : Side.BACK;
      sides[i] = side;

      // Each camera is opened only long enough to copy its Parameters and is released before the
      // next one is opened.
      camera = Camera.open(i);
      Camera.Parameters parameters = camera.getParameters();
      camera.release();

      CAMERAS.put(side, new CameraData(i, side, parameters));
    }

    // Both searches default to index 0 when no camera of that side exists.
    int backIdx = 0;
    for (int i = 0; i < sides.length; i++) {
      if (sides[i] == Side.BACK) {
        backIdx = i;
        break;
      }
    }
    int frontIdx = 0;
    for (int i = 0; i < sides.length; i++) {
      if (sides[i] == Side.FRONT) {
        frontIdx = i;
        break;
      }
    }
    // Example: sides [BACK, BACK, FRONT] give backIdx 0 and frontIdx 2, so FRONT maps to 2 and
    // BACK to 3 - 2 = 1.
    if (frontIdx > backIdx) {
      NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.FRONT, frontIdx - backIdx);
      NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.BACK, sides.length - frontIdx);
    } else {
      NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.BACK, backIdx - frontIdx);
      NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.FRONT, sides.length - backIdx);
    }

    // The autofocus check runs before size selection, so a device failing it throws before any
    // CameraData sizes are set.
    checkAutofocus(context);
    calculateSizes(pictureWidth, screenSize);
  }

  public enum Side {
    FRONT,
    BACK
  }

  /**
   * Holds the running scale for calculateFormattedOutput, starting at 1/1; its fields are changed
   * in place.
   */
  public static class Fraction {
    public int numerator = 1;
    public int denominator = 1;

    public int scalePixelCount(int input) {
      // Both factors are squared because the scale applies to width and height alike, so 3/4
      // leaves 9/16 of the pixels.
      return (numerator * numerator * input) / (denominator * denominator);
    }
  }

  @Data
  public static class CameraResolution {
    public Camera.Size size;
    public float aspectRatio;
    public float aspectDiff;

    public CameraResolution() {}

    public CameraResolution(Camera.Size size, float aspectRatio,
                            float aspectDiff) {
      this.size = size;
      this.aspectRatio = aspectRatio;
      this.aspectDiff = aspectDiff;
    }
  }

  @Data
  public static class CameraData {
    public final int id;
    public final Side side;
    public final Camera.Parameters parameters;
    public Size outputSize;
    public Camera.Size previewSize;
    public Camera.Size pictureSize;

    public CameraData(int id, Side side, Camera.Parameters parameters) {
      this.id = id;
      this.side = side;
      this.parameters = parameters;
    }
  }
}
