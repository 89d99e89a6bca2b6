package eu.wellevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;

import eu.wellevex.sdklite.video.config.Environment;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;
import eu.wellevex.stub.EidServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * What the video identification tests share: the eID stand-in server, the device's two cameras, the
 * start intent as WelleVexUtil builds it, and a wait that runs the main thread and redraws the screen
 * like the display would.
 */
public final class VideoSdkTestSupport {

    private VideoSdkTestSupport() {
    }

    /**
     * A back camera (id 0) and a front camera (id 1), or only the back one, that take pictures up
     * to 1280x960, and see the scene or not.
     */
    public static void cameras(boolean withFront, boolean seesScene) {
        ShadowCamera.clearCameraInfo();
        ShadowSceneCamera.seesScene = seesScene;
        ShadowSceneCamera.barcode = null;
        for (int id = 0; id < (withFront ? 2 : 1); id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            camera.getParameters().set("picture-size-values", "640x480,1280x960");
            camera.release();
        }
    }

    /** The intent of WelleVexUtil.getVideoIdIntent / getSmileIdIntent, pointed at the stand-in. */
    public static Intent intent(Class<? extends Activity> screen, EidServer server, String token, Integer documentType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(VideoBaseActivity.ENVIRONMENT, new Environment(new URL(server.url()), token));
        if (documentType != null) intent.putExtra(VideoBaseActivity.INTENT_DOCUMENT_TYPE, documentType.intValue());
        intent.putExtra(VideoBaseActivity.INTENT_LANGUAGE, "en");
        return intent;
    }

    /** Runs the main thread and redraws the screen until done, for at most timeoutMs. */
    public static void waitFor(Activity activity, BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (!activity.isDestroyed()) activity.getWindow().getDecorView().draw(new Canvas(screen));
            Thread.sleep(16);
        }
        ShadowLooper.idleMainLooper();
    }
}
