/*
 * Chooses and builds WebRTC EGL bases. create picks EGL 1.4 or EGL 1.0 from the type of the shared
 * context, or, with no shared context, from whether EGL 1.4 is supported. The other factories are
 * thin wrappers around create or the implementation constructors. glVersionOf reads the OpenGL ES
 * version out of a config attribute list.
 */
package rtc.support;

import androidx.annotation.Nullable;

import org.webrtc.EglBase;
import org.webrtc.EglBase10;
import org.webrtc.EglBase10Impl;
import org.webrtc.EglBase14;
import org.webrtc.EglBase14Impl;

public final class EglBases {
  // 12352 is EGL_RENDERABLE_TYPE.
  public static int glVersionOf(int[] config) {
    // Stopping one short of the end keeps config[i + 1] in range. Example: {12352,
    // EGL_OPENGL_ES3_BIT} gives 3; a missing key or any other bit value gives 1.
    for(int i = 0; i < config.length - 1; ++i) {
      if (config[i] == 12352) {
        switch(config[i + 1]) {
        case EglBase.EGL_OPENGL_ES2_BIT:
          return 2;
        case EglBase.EGL_OPENGL_ES3_BIT:
          return 3;
        default:
          return 1;
        }
      }
    }

    return 1;
  }

  public static EglBase create(@Nullable EglBase.Context sharedContext, int[] configAttributes) {
    if (sharedContext == null) {
      return EglBase14Impl.isEGL14Supported() ? createEgl14(configAttributes) : createEgl10(configAttributes);
    } else if (sharedContext instanceof EglBase14.Context) {
      return createEgl14ForContext((EglBase14.Context)sharedContext, configAttributes);
    } else if (sharedContext instanceof EglBase10.Context) {
      return createEgl10ForContext((EglBase10.Context)sharedContext, configAttributes);
    } else {
      // Any other Context subclass is rejected rather than given a default.
      throw new IllegalArgumentException("Unrecognized Context");
    }
  }

  public static EglBase.ConfigBuilder newConfigBuilder() {
    return new EglBase.ConfigBuilder();
  }

  public static EglBase createDefault() {
    return create(null, EglBase.CONFIG_PLAIN);
  }

  public static EglBase createDefaultWithContext(EglBase.Context context) {

    return create(context, EglBase.CONFIG_PLAIN);
  }

  public static EglBase14 createEgl14(int[] configAttributes) {
    return new EglBase14Impl(null, configAttributes);
  }

  public static EglBase10 createEgl10(int[] configAttributes) {
    return new EglBase10Impl(null, configAttributes);
  }

  public static EglBase10 createEgl10ForContext(EglBase10.Context sharedContext,
          int[] configAttributes) {
    // A null context passes null, as createEgl10 does.
    return new EglBase10Impl(sharedContext == null ? null : sharedContext
            .getRawContext(), configAttributes);
  }

  public static EglBase14 createEgl14ForContext(EglBase14.Context sharedContext, int[] configAttributes) {
    return new EglBase14Impl(sharedContext == null ? null : sharedContext.getRawContext(),configAttributes);
  }


}
