/*
 * Drives the app's launch through StartApp against a local BankServer, checking which screen the
 * splash opens next and which requests reached the server. setUp starts the server, installs the
 * providers and points Networking at the server's URL. Helpers shape the state before a launch:
 * customer creates a verified customer with an account inside server.with, and saveSession
 * registers this device's installation key and stores tokens with a chosen expiry. launch starts
 * the launcher intent and next waits for the next started activity, so each test reads the flow as
 * a chain of screen class names. requests lists the server's log as "METHOD path".
 */
package fi.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import ee.valnoria.networkv2.service.Networking;
import ee.valnoria.networkv2.service.object.NetworkCreds;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;
import ee.valnoria.networkv2.service.util.NetworkUtil;

import fi.elrinix.activity.NetworkErrorActivity;
import fi.elrinix.activity.VersionUpdateNeededActivity;
import fi.elrinix.dialog.TextInputDialog;
import fi.elrinix.landing.LandingPageActivity;
import fi.elrinix.main.MainActivity;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.run.StartApp;
import fi.elrinix.signup.phone.RegisterPhoneNumberActivity;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.statement.StatementActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.BankServer;
import fi.elrinix.util.SharedPrefHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the app's start, from the launcher, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BankServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start();
        app = RuntimeEnvironment.getApplication();
        StartApp.installProviders(app);
        // All of the app's networking goes to this server's URL for the test.
        Networking.INSTANCE.initService(app, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunShowsTheLandingPageThenPhoneEntry() throws Exception {
        // With no saved session and the landing page not yet seen, the splash opens the landing
        // page.
        assertEquals(LandingPageActivity.class.getName(), launch());
        Activity landing = StartApp.startActivity(new Intent(app, LandingPageActivity.class));
        // Opening the landing page marks it as seen, which changes where the next launch goes.
        assertTrue(SharedPrefHelper.isLandingPageSeenByUsers(app));

        // swipe to the last slide; its button leaves the landing page
        ((ViewPager) landing.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        landing.findViewById(R.id.btn_get_started).performClick();
        assertEquals(RegisterPhoneNumberActivity.class.getName(), next());

        // once seen, the app starts on phone entry
        assertEquals(RegisterPhoneNumberActivity.class.getName(), launch());
    }

    @Test
    public void savedSessionOfAVerifiedCustomerOpensTheMainScreen() throws Exception {
        saveSession(customer(), 3600);
        assertEquals(MainActivity.class.getName(), launch());
        // A token valid for an hour needs only the profile request, with no renewal and no
        // challenge.
        assertEquals(List.of("GET /v2/profile"), requests());
        // the main screen comes up and stays
        Activity main = StartApp.startActivity(new Intent(app, MainActivity.class));
        // The main screen does not redirect on its own after the profile check.
        assertFalse(main.isFinishing());
    }

    @Test
    public void blockedCustomersSavedSessionOpensTheLandingPage() throws Exception {
        Bank.Customer customer = customer();
        // The blocked flag is set through server.with before the session is saved.
        server.with(bank -> customer.blocked = true);
        saveSession(customer, 3600);
        // The same single profile request is made, but its answer for a blocked customer leads to
        // the landing page.
        assertEquals(LandingPageActivity.class.getName(), launch());
        assertEquals(List.of("GET /v2/profile"), requests());
    }

    @Test
    public void expiredTokenIsRenewedBeforeTheProfileLoads() throws Exception {
        // expires_in 0 saves an access token that has already expired, so renewal must come before
        // the profile.
        saveSession(customer(), 0);
        assertEquals(MainActivity.class.getName(), launch());
        // the first signed request has no challenge yet: it is fetched and the request repeated
        assertEquals(List.of("POST /tokenV2", "GET /security/challenge", "POST /tokenV2", "GET /v2/profile"), requests());
    }

    /** A claim's notification handed to the splash while the user is logged in (as the payment confirmation hands it on). */
    @Test
    public void claimNotificationOpensTheNotificationScreenThatItNamesElseTheMainScreen() throws Exception {
        saveSession(customer(), 3600);
        assertEquals(MainActivity.class.getName(), launch());
        // Only the second field "1" and the fifth field "claim-1" are set; every other field is
        // null.
        NotificationData claim = new NotificationData(null, "1", null, null, "claim-1", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        Intent splash = new Intent(app, SplashActivity.class).putExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA, claim);
        // Empties the queue of started activities so that next() sees only what this splash
        // starts, not what was left over from the launch.
        Shadows.shadowOf(app).clearNextStartedActivities();

        // it names no screen: the splash goes on as usual
        StartApp.startActivity(splash);
        // Without NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN, the splash goes on to the main screen
        // just as a launch does.
        assertEquals(MainActivity.class.getName(), next());
        // it names the screen of a notification: that screen opens
        StartApp.startActivity(new Intent(splash).putExtra(NotificationHelper.NOTIFICATION_EXTRA_ACTIVITY_CLASS_TO_OPEN, StatementActivity.class.getName()));
        // new Intent(splash) copies the claim extra, so the named class is the only difference.
        assertEquals(StatementActivity.class.getName(), next());
    }

    @Test
    public void unsupportedAppVersionOpensTheUpdateScreen() throws Exception {
        saveSession(customer(), 0);
        // With minAppVersionCode 2 on the server, the launch ends on the update screen instead of
        // the main screen.
        server.minAppVersionCode = 2;
        assertEquals(VersionUpdateNeededActivity.class.getName(), launch());

        // its button opens the store listing
        Activity update = StartApp.startActivity(new Intent(app, VersionUpdateNeededActivity.class));
        update.findViewById(R.id.btn_update).performClick();
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a VIEW of a web URL on the store's listing host.
        assertEquals("play.google.com", store.getData().getHost());
        // The click also finishes the update screen.
        assertTrue(update.isFinishing());
    }

    @Test
    public void rejectedTokenIsRenewedAndTheRequestRepeated() throws Exception {
        saveSession(customer(), 3600);
        // The saved tokens are still unexpired on the device, but the server now rejects them, so
        // the first profile call gets 401.
        server.expireAccessTokens();
        assertEquals(MainActivity.class.getName(), launch());
        // the 401 answer carried the server's challenge, so the renewal is signed right at once
        assertEquals(List.of("GET /v2/profile", "POST /tokenV2", "GET /v2/profile"), requests());
        // the renewed access token is the one that the app keeps
        assertFalse(NetworkSharedPrefHelper.Companion.getCreds(app).getAccessToken().equals(sessionToken));
    }

    @Test
    public void refusedTokenRenewalLogsOutAndStartsOver() throws Exception {
        Bank.Customer customer = customer();
        saveSession(customer, 3600);
        server.revokeTokens(customer);
        // the profile's 401 asks for new tokens; the server refuses, so the app forgets the session and restarts
        assertEquals(SplashActivity.class.getName(), launch());
        assertEquals(List.of("GET /v2/profile", "POST /tokenV2"), requests());
        // A null refresh token shows that the saved credentials were cleared.
        assertNull(NetworkSharedPrefHelper.Companion.getCreds(app).getRefreshToken());
        StartApp.startActivity(new Intent(app, SplashActivity.class));
        // With no session left, the restarted splash goes to the landing page.
        assertEquals(LandingPageActivity.class.getName(), next());
    }

    @Test
    public void challengeOutOfSyncFetchesANewChallengeAndRepeats() throws Exception {
        saveSession(customer(), 3600);
        assertEquals(MainActivity.class.getName(), launch());
        // Resetting the challenges makes the app's held challenge stale, and clearing the log
        // keeps only the logout's requests.
        server.resetChallenges();
        server.log.clear();

        ((CustomApplication) app).getCustomService().authenticationService.logout();
        // Waits up to a second for any screen that logout starts; only the requests are checked.
        StartApp.nextStartedActivity(app, 1000);
        // The stale challenge makes the first logout fail, so the app fetches a new challenge and
        // sends the logout again.
        assertEquals(List.of("POST /logout", "GET /security/challenge", "POST /logout"), requests());
        // the repeated logout took effect: the session's token opens nothing any more
        assertEquals(401, profileStatus(sessionToken));
    }

    @Test
    public void unreachableServerOpensTheNetworkErrorScreenAndRetryLoadsTheProfile() throws Exception {
        saveSession(customer(), 3600);
        // A stopped server makes the profile call fail to connect.
        server.stop();
        assertEquals(NetworkErrorActivity.class.getName(), launch());

        server.start();
        Activity error = StartApp.startActivity(new Intent(app, NetworkErrorActivity.class));
        error.findViewById(R.id.btn_retry).performClick();
        // Waits up to 3 seconds for the screen that the retry starts.
        StartApp.nextStartedActivity(app, 3000);
        assertTrue(error.isFinishing());
        assertEquals("GET /v2/profile", requests().get(0));
    }

    @Test
    public void logoTappedMoreThanTenTimesOnPhoneEntryPointsTheAppAtAnotherServer() throws Exception {
        // The tag under which the phone screen shows the custom address dialog.
        String dialogTag = "RegisterPhoneNumberFragment.TAG_DIALOG_ENTER_CUSTOM_BASE_URL";
        BankServer first = server;
        // A second server gives the app a different address to switch to. server now points at it,
        // so tearDown stops the second server and the finally block stops the first.
        server = new BankServer().start();
        try {
            SharedPrefHelper.setLandingPageSeenByUsers(app);
            assertEquals(RegisterPhoneNumberActivity.class.getName(), launch());
            FragmentActivity phone = (FragmentActivity) StartApp.startActivity(new Intent(app, RegisterPhoneNumberActivity.class));
            // Ten taps are not enough: the dialog appears only on the eleventh.
            for (int i = 0; i < 10; i++) phone.findViewById(R.id.image_logo).performClick();
            // Idling the main looper lets any pending fragment transaction run before the check.
            ShadowLooper.idleMainLooper();
            assertNull(phone.getSupportFragmentManager().findFragmentByTag(dialogTag));
            phone.findViewById(R.id.image_logo).performClick();
            ShadowLooper.idleMainLooper();
            TextInputDialog dialog = (TextInputDialog) phone.getSupportFragmentManager().findFragmentByTag(dialogTag);
            // typed as a host and port; the app makes the address of it
            String typed = "127.0.0.1:" + Uri.parse(server.url()).getPort();
            // viewTextInput is the dialog's text field; typed is a host and port with no scheme.
            dialog.viewTextInput.setText(typed);
            dialog.getDialog().findViewById(R.id.text_right).performClick();
            assertEquals("http://" + typed, SharedPrefHelper.getCustomInjectedPagesUrl(app));

            saveSession(customer(), 3600);
            assertEquals(MainActivity.class.getName(), launch());
            // The single profile request lands in the second server's log, which shows the app now
            // uses the typed address.
            assertEquals(List.of("GET /v2/profile"), requests());
        } finally {
            first.stop();
        }
    }

    // ---------------------------------------------------------------------------------------------------------

    private String sessionToken;

    /** A customer whose sign-up is done, with an account. */
    private Bank.Customer customer() {
        // A one-element array lets the lambda hand the new customer out, because locals captured
        // by a lambda must be effectively final.
        Bank.Customer[] made = new Bank.Customer[1];
        server.with(bank -> {
            made[0] = bank.addCustomer("+358401234567");
            made[0].setPin("2580");
            made[0].verified = true;
            bank.openAccount(made[0]);
        });
        return made[0];
    }

    /** What a login on this device leaves: its installation key known to the bank, and the tokens saved. */
    private void saveSession(Bank.Customer c, long expiresInSeconds) {
        // Registers this device's installation key with the bank before any tokens are issued.
        server.registerInstallationKey(NetworkUtil.INSTANCE.getInstallationKey(app));
        Map<String, Object> issued = server.issueTokens(c);
        // expires_in is overwritten as a string: 0 means already expired, 3600 means one hour.
        issued.put("expires_in", String.valueOf(expiresInSeconds));
        // A JSON round trip turns the issued map into NetworkCreds by field name.
        NetworkCreds creds = new Gson().fromJson(new Gson().toJson(issued), NetworkCreds.class);
        // Kept so that later checks can tell whether this original access token was replaced or
        // revoked.
        sessionToken = creds.getAccessToken();
        NetworkSharedPrefHelper.Companion.setCreds(app, creds);
    }

    /** Starts the app from the launcher; returns the class of the screen that the splash opens. */
    private String launch() throws Exception {
        StartApp.startActivity(StartApp.launcherIntent(app));
        return next();
    }

    private String next() throws Exception {
        // Waits up to SCREEN_WAIT_MS; null means no activity was started in that time.
        Intent next = StartApp.nextStartedActivity(app, StartApp.SCREEN_WAIT_MS);
        assertNotNull("no screen was opened", next);
        return next.getComponent().getClassName();
    }

    /** What the server answers to a profile request with the token, as another client would ask. */
    private int profileStatus(String accessToken) throws Exception {
        HttpURLConnection profile = (HttpURLConnection) new URL(server.url() + "v2/profile").openConnection();
        profile.setRequestProperty("Authorization", "Bearer " + accessToken);
        // A separate HTTP connection outside the app, so only the server's state decides the
        // status, for example 401 after logout.
        return profile.getResponseCode();
    }

    private List<String> requests() {
        List<String> out = new ArrayList<>();
        // Copies under the log's lock, so entries the server adds during the copy cannot break the
        // iteration.
        synchronized (server.log) {
            for (BankServer.Request r : server.log) out.add(r.method + " " + r.path);
        }
        return out;
    }
}
