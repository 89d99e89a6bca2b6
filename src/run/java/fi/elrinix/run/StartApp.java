package fi.elrinix.run;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ee.valnoria.networkv2.service.Networking;

import eu.wellevex.stub.EidServer;

import fi.elrinix.stub.BankServer;
import fi.elrinix.stub.PinEndpoints;
import fi.elrinix.stub.SignUpEndpoints;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.WelleVexUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: runs the app under Robolectric the way Android would, against the bank stand-in.
 *
 * Robolectric creates the Application named in the manifest; the runner creates the manifest's content providers,
 * starts BankServer on a free loopback port and points the app at it through the app's own setting
 * (Networking.initService(context, url) saves CUSTOM_DEV_BASE_URL), and the eID stand-in (EidServer) beside it, which
 * the app reaches through its CUSTOM_DEV_WELLEVEX_URL setting. The host has Google Play services, as a phone that runs
 * this app does (ShadowGooglePlayServicesUtilLight, named in robolectric.properties). It starts the activity of the
 * launcher intent filter and then every activity that the app starts in turn, pausing and stopping the one that it
 * covers, and writes a PNG of each screen into target/screens/, named after its activity. It starts the app twice, as
 * a user who opens it again: the first start shows the landing page, the next one the phone entry.
 *
 * mvn -q test -Dtest=StartApp   (or: java -cp <test classpath> fi.elrinix.run.StartApp)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** How long to wait for the app's next screen (answers from the server come on other threads). */
    public static final long SCREEN_WAIT_MS = 5000;
    static final int STARTS = 2;
    static final File SCREENS = new File("target/screens");

    /** The activities started through startActivity that are not yet destroyed. */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private int screenCount;

    @Test
    public void start() throws Exception {
        BankServer server = new BankServer().start();
        Application app = RuntimeEnvironment.getApplication();
        EidServer eid = startEid(app, server);
        try {
            installProviders(app);
            Networking.INSTANCE.initService(app, server.url());
            System.out.println("Bank stand-in at " + server.url() + ", eID stand-in at " + eid.url()
                    + ", application " + app.getClass().getName());
            for (int i = 1; i <= STARTS; i++) {
                System.out.println("Start " + i + ":");
                Intent intent = launcherIntent(app);
                while (intent != null) {
                    screenshot(startActivity(intent));
                    intent = nextStartedActivity(app, SCREEN_WAIT_MS);
                }
            }
        } finally {
            server.stop();
            eid.stop();
        }
    }

    /**
     * Starts the eID stand-in beside the bank's, which issues its tokens for the video identification of the sign-up
     * and the selfie check of a PIN reset, and points the app at it through its CUSTOM_DEV_WELLEVEX_URL setting.
     */
    public static EidServer startEid(Application app, BankServer server) throws IOException {
        EidServer eid = new EidServer().start();
        PinEndpoints.useEid(server, eid);
        SignUpEndpoints.useEid(server, eid);
        SharedPrefHelper.getSharedPrefs(app).edit().putString(WelleVexUtil.CUSTOM_DEV_WELLEVEX_URL, eid.url()).apply();
        return eid;
    }

    /**
     * Creates the content providers of the manifest, as Android does when the app's process starts (Robolectric
     * creates one only when it is first asked for): the initializers of Firebase, WorkManager and the Facebook SDK.
     */
    public static void installProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }

    /** The intent that the launcher sends: the activity with the MAIN/LAUNCHER filter of the manifest. */
    public static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return main;
    }

    /**
     * Creates, starts and resumes the activity of the intent, as Android does for a started activity: the shown one
     * that it covers is paused first and stopped once the new one is resumed.
     */
    @SuppressWarnings("unchecked")
    public static Activity startActivity(Intent intent) throws ClassNotFoundException {
        destroyFinished();
        ActivityController<? extends Activity> covered = STARTED.isEmpty() ? null : STARTED.get(STARTED.size() - 1);
        if (covered != null) covered.pause();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (covered != null) covered.stop();
        STARTED.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Destroys the started activities that have finished, as Android does (a finished one keeps no listeners). When
     * the shown one finished, the one below it is resumed before the finished one is stopped and destroyed.
     */
    public static void destroyFinished() {
        // an earlier test's
        STARTED.removeIf(controller -> controller.get().getApplication() != RuntimeEnvironment.getApplication());
        ActivityController<? extends Activity> shown = STARTED.isEmpty() ? null : STARTED.get(STARTED.size() - 1);
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        STARTED.removeIf(controller -> controller.get().isFinishing() && finished.add(controller));
        if (finished.contains(shown)) {
            shown.pause();
            if (!STARTED.isEmpty()) STARTED.get(STARTED.size() - 1).restart().resume();
        }
        finished.forEach(ActivityController::close);
    }

    /**
     * Runs the app's main thread until it starts another activity.
     *
     * @return the intent of that activity, or null when none was started within waitMs
     */
    public static Intent nextStartedActivity(Application app, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            destroyFinished();
            // Runs what the app posted, moving the main looper's clock on (the splash waits a little on purpose).
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File out = new File(SCREENS, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  " + activity.getClass().getName() + " -> " + out.getPath());
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
