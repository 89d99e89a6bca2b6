package fi.elrinix.signup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ee.valnoria.networkv2.service.Networking;
import ee.valnoria.networkv2.service.object.NetworkCreds;
import ee.valnoria.networkv2.service.util.InstallationKeyIdUtil;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;

import eu.wellevex.stub.EidServer;

import fi.elrinix.CustomApplication;
import fi.elrinix.main.MainRepository;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.main.SplashRepository;
import fi.elrinix.run.StartApp;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.BankServer;
import fi.elrinix.stub.SignUpEndpoints;

import java.security.KeyPair;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The bank and eID stand-ins on loopback ports with the app pointed at them, as the start leaves it; helpers to put a
 * customer at a sign-up step, to follow the screens that the app starts and to type into them.
 */
public abstract class SignUpTestBase {
    protected static final String PHONE = "+358401234567", PIN = "135790";
    protected BankServer server;
    protected EidServer eid;
    protected SignUpEndpoints.State signUps;
    protected CustomApplication app;

    @Before
    public void startServer() throws Exception {
        server = new BankServer().start();
        signUps = SignUpEndpoints.state(server);
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        eid = StartApp.startEid(app, server);
        StartApp.installProviders(app);
        Networking.INSTANCE.initService(app, server.url());
        // the services that the splash builds when the process starts
        app.initApp(true);
        // the app's repositories are process-wide: each test starts as a fresh start would
        SignUpRepository.INSTANCE.clearCachedData();
        SplashRepository.INSTANCE.clearCachedData();
        MainRepository.INSTANCE.clearCachedData();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        eid.stop();
    }

    /** A customer who signed up with PHONE and PIN and logged in on this device, now at the given step. */
    protected Bank.Customer customerAt(String step, String message) {
        Bank.Customer[] c = new Bank.Customer[1];
        KeyPair keys = InstallationKeyIdUtil.INSTANCE.getInstallationKeyPair(app);
        String keyId = server.registerInstallationKey("X509|" + InstallationKeyIdUtil.INSTANCE.base64EncodeKey(
                InstallationKeyIdUtil.INSTANCE.getPublicInstallationKey(keys)));
        server.with(bank -> {
            c[0] = bank.addCustomer(PHONE);
            c[0].setPin(PIN);
            SignUpEndpoints.SignUp su = new SignUpEndpoints.SignUp();
            su.step = step;
            su.message = message;
            su.keyId = keyId;
            su.phoneVerified = !step.equals("phone");
            su.smsCode = "123456";
            su.email = "anna@example.com";
            signUps.signUps.put(c[0].id, su);
            SignUpEndpoints.publish(c[0], su);
        });
        NetworkSharedPrefHelper.Companion.setCreds(app,
                BankServer.GSON.fromJson(BankServer.GSON.toJson(server.issueTokens(c[0])), NetworkCreds.class));
        return c[0];
    }

    protected SignUpEndpoints.SignUp signUp(Bank.Customer c) {
        return signUps.signUps.get(c.id);
    }

    /** Starts the app as the launcher does and opens the screen that it routes to. */
    protected Activity openApp() {
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        return follow();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        try {
            return (T) StartApp.startActivity(intent.setClass(app, type));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start its next screen and opens it. */
    @SuppressWarnings("unchecked")
    protected Activity follow() {
        Intent next = nextStarted();
        try {
            return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start a screen, and gives its intent. */
    protected Intent nextStarted() {
        try {
            Intent next = StartApp.nextStartedActivity(app, 10_000);
            if (next == null) fail("no screen started in time");
            return next;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void assertNext(Class<?> expected) {
        assertEquals(expected.getName(), nextStarted().getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            // runs what the app posted, moving the main looper's clock on as time passes
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        if (v == null) fail("no view " + a.getResources().getResourceEntryName(id));
        return v;
    }

    protected static void click(Activity a, int id) {
        view(a, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    protected static void select(Activity a, int spinner, int position) {
        android.widget.Spinner s = view(a, spinner);
        await(() -> s.getAdapter() != null && s.getAdapter().getCount() > position);
        s.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The message of the dialog that the screen shows with the given tag, once it is shown. */
    protected static String dialogText(Activity a, String tag) {
        DialogFragment[] d = new DialogFragment[1];
        await(() -> (d[0] = findDialog((FragmentActivity) a, tag)) != null && d[0].getDialog() != null);
        StringBuilder all = new StringBuilder();
        collectText(d[0].getDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    private static DialogFragment findDialog(FragmentActivity a, String tag) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            Fragment d = f.getParentFragmentManager().findFragmentByTag(tag);
            if (d == null) d = f.getChildFragmentManager().findFragmentByTag(tag);
            if (d instanceof DialogFragment) return (DialogFragment) d;
        }
        Fragment d = a.getSupportFragmentManager().findFragmentByTag(tag);
        return d instanceof DialogFragment ? (DialogFragment) d : null;
    }

    private static void collectText(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectText(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Whether the server got a request of this method and path. */
    protected boolean requested(String method, String path) {
        synchronized (server.log) {
            return server.log.stream().anyMatch(r -> r.method.equals(method) && r.path.equals(path));
        }
    }
}
