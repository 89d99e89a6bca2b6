package eu.wellevex.sdklite.video.device;

import android.os.Build;

import app.util.CommonUtils;

import java.util.Collections;
import java.util.List;

/**
 * The {@code DeviceInfo} class provides information about the current device.
 */
public class DeviceInfo {

  /**
   * Matched exactly and case-sensitively against Build.HARDWARE.
   */
  public static List<String> rtcHardwareBlacklist = Collections.singletonList("samsungexynos7580");

  public static String getDeviceInfo() {
    return CommonUtils.startBuilder("Brand: ").append(Build.BRAND)
      .append(", Model: ").append(Build.MODEL)
      .append(", Hardware: ").append(Build.HARDWARE)
      .toString();
  }

  /**
   * Returns true if device supports hardware webRTC support.
   * @return true unless the device hardware is blacklisted.
   */
  public static boolean isRTCHWSupported() {
    // Any hardware not listed counts as supporting hardware RTC.
    return !rtcHardwareBlacklist.contains(Build.HARDWARE);
  }
}
