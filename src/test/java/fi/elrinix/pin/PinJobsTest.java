package fi.elrinix.pin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.SystemClock;
import android.widget.TextView;

import ee.valnoria.networkv2.service.util.InstallationKeyIdUtil;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;

import eu.wellevex.ShadowSceneCamera;
import eu.wellevex.VideoSdkTestSupport;
import eu.wellevex.sdk.smileid.SmileIDActivity;
import eu.wellevex.stub.EidServer;

import fi.elrinix.R;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.fingerprint.ActivateBiometricActivity;
import fi.elrinix.fingerprint.ActivateBiometricUsingPinActivity;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.signup.phone.VerifyPhoneNumberActivity;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.stub.CoreEndpoints;
import fi.elrinix.stub.PinEndpoints;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.WelleVexUtil;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN, biometric, log-in and log-out jobs, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PinJobsTest extends PinTestBase {
    static final String NEW_PIN = "246801";

    /** On a new device the login asks for the SMS code that the bank sent, then opens the app. */
    @Test
    public void existingCustomerLogsInOnANewDeviceWithTheSmsCode() {
        String oldToken = NetworkSharedPrefHelper.Companion.getCreds(app).getAccessToken();
        SignUpRepository.INSTANCE.setPhoneNumber(customer.phone);
        SignUpRepository.INSTANCE.setPhoneNumberInUse(true);
        ActivityController<fi.elrinix.signup.pin.PinCodeActivity> pin = Robolectric.buildActivity(fi.elrinix.signup.pin.PinCodeActivity.class).setup();
        typePin(pin.get(), PIN);

        Activity verify = follow(VerifyPhoneNumberActivity.class);
        pin.destroy(); // the PIN screen finished: Android ends it
        String code = CoreEndpoints.state(server).smsCodes.get(customer.id);
        // a mistyped code first: the bank's code for it shows as its text
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        assertTrue(text(dialog(verify, "showErrorDialog")).contains(app.getString(R.string.err_phone_confirmation_notMatch)));
        enterCode(verify, code);

        nextStarted(MainActivity.class);
        assertEquals(1, CoreEndpoints.state(server).confirmedKeys.get(customer.id).size());
        assertNotEquals(oldToken, NetworkSharedPrefHelper.Companion.getCreds(app).getAccessToken());
    }

    private static void enterCode(Activity verify, String code) {
        int[] ids = {R.id.et_symbol_1, R.id.et_symbol_2, R.id.et_symbol_3, R.id.et_symbol_4, R.id.et_symbol_5, R.id.et_symbol_6};
        for (int i = 0; i < ids.length; i++) ((TextView) verify.findViewById(ids[i])).setText(code.substring(i, i + 1));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the screen sends the code 1.5 s after the last digit
    }

    /** Back after more than three minutes, the app asks for the PIN, checked by the bank. */
    @Test
    public void pinUnlocksTheAppAfterAPauseOfMoreThanThreeMinutes() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        main.restart().resume();

        EnterPinCodeActivity lock = follow(EnterPinCodeActivity.class);
        typePin(lock, PIN);
        await(lock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(requested("POST", "/password/check"));
        assertEquals(0, customer.wrongPinCount);
    }

    /** Back after the phone restarted (its uptime now below the one stored at the pause), the app asks for the PIN. */
    @Test
    public void pinUnlocksTheAppAfterThePhoneRestarted() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // the pause was stored before the restart, when the phone had been up for an hour longer than now
        SharedPrefHelper.setOnPauseTimestamp(app, SystemClock.elapsedRealtime() + Duration.ofHours(1).toMillis());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        main.restart().resume();

        nextStarted(EnterPinCodeActivity.class);
    }

    /** A sensitive action is confirmed with the PIN, which goes back to the caller when it asks for it. */
    @Test
    public void pinConfirmsASensitiveAction() {
        Intent confirm = new Intent(app, PinCodeTransactionActivity.class)
                .putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_pin_code_to_confirm)
                .putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true);
        Activity a = start(PinCodeTransactionActivity.class, confirm);
        assertEquals(app.getString(R.string.pin__enter_pin_code_to_confirm), ((TextView) a.findViewById(R.id.tv_pin_code_title)).getText().toString());
        typePin(a, PIN);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(PIN, shadowOf(a).getResultIntent().getStringExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE));
        assertTrue(requested("POST", "/password/check"));
    }

    /** With biometrics turned on and a fingerprint enrolled, the fingerprint unlocks the app. */
    @Test
    public void fingerprintUnlocksTheApp() {
        SharedPrefHelper.setBiometricEnabledByUser(app, true, customer.id);
        ShadowBiometricManager sensor = Shadow.extract(app.getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);
        EnterPinCodeActivity lock = start(EnterPinCodeActivity.class);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        await(lock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertFalse(requested("POST", "/password/check"));
    }

    /** After sign-in the customer turns biometrics on and goes on to the app. */
    @Test
    public void biometricsAreTurnedOnAfterSignIn() {
        // the profile that the sign-in left
        SignUpRepository.INSTANCE.setProfile((ProfileV2) service().getAccountService().getProfile(), service());
        Activity a = start(ActivateBiometricActivity.class);
        a.findViewById(R.id.btn_activate).performClick();
        nextStarted(MainActivity.class);
        assertTrue(SharedPrefHelper.isBiometricEnabledByUser(app, customer.id));
    }

    /** From the settings, biometrics are turned on once the PIN is confirmed. */
    @Test
    public void biometricsAreTurnedOnFromTheSettingsWithThePin() {
        Activity a = start(ActivateBiometricUsingPinActivity.class);
        a.findViewById(R.id.btn_activate).performClick();
        Intent ask = nextStarted(PinCodeTransactionActivity.class);
        Activity pin = start(PinCodeTransactionActivity.class, ask);
        typePin(pin, PIN);
        await(pin::isFinishing);
        shadowOf(a).receiveResult(ask, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(SharedPrefHelper.isBiometricEnabledByUser(app, customer.id));
        assertTrue(a.isFinishing());
    }

    /** The settings ask for the current PIN, then the new one is saved by the bank. */
    @Test
    public void pinIsChanged() {
        Activity current = start(PinCodeTransactionActivity.class, new Intent(app, PinCodeTransactionActivity.class)
                .putExtra(PinCodeTransactionActivity.EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED, true)
                .putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true)
                .putExtra(PinCodeTransactionActivity.EXTRA_IS_CHANGE_PIN, true));
        assertEquals(app.getString(R.string.pin__enter_current_pin_to_continue), ((TextView) current.findViewById(R.id.tv_pin_code_title)).getText().toString());
        typePin(current, PIN);
        await(current::isFinishing);

        String currentPin = shadowOf(current).getResultIntent().getStringExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE);
        Activity change = start(ChangePinCodeActivity.class, new Intent(app, ChangePinCodeActivity.class)
                .putExtra(ChangePinCodeActivity.Companion.getEXTRA_CURRENT_PIN_CODE(), currentPin));
        typePin(change, NEW_PIN);
        change.findViewById(R.id.button_pin_code_action).performClick();
        assertTrue(text(dialog(change, "showErrorDialog")).contains(app.getString(R.string.pin__new_pin_created)));
        assertTrue(customer.pinMatches(NEW_PIN));
    }

    /** On a new phone, a forgotten PIN is reset from the login PIN screen through the selfie check, then the new PIN is set. */
    @Test
    @Config(shadows = ShadowSceneCamera.class)
    public void forgottenPinIsResetThroughTheSelfieCheck() throws Exception {
        EidServer eid = new EidServer().start();
        try {
            PinEndpoints.useEid(server, eid);
            SharedPrefHelper.getSharedPrefs(app).edit().putString(WelleVexUtil.CUSTOM_DEV_WELLEVEX_URL, eid.url()).apply();
            VideoSdkTestSupport.cameras(true, true);
            customer.country = "ES";

            // a new phone (an installation key that the bank has not learnt), the number in use entered
            NetworkSharedPrefHelper.Companion.setInstallationKeyKeyPair(app, InstallationKeyIdUtil.INSTANCE.createInstallationKeyKeyPair());
            SignUpRepository.INSTANCE.setPhoneNumber(customer.phone);
            SignUpRepository.INSTANCE.setPhoneNumberInUse(true);
            Activity lock = start(fi.elrinix.signup.pin.PinCodeActivity.class);
            TextView forgot = lock.findViewById(R.id.tv_forgot_pin);
            assertEquals("Forgot PIN?", forgot.getText().toString());
            forgot.performClick();
            click(dialog(lock, "showDidntGetSmsMessageDialog"), R.id.btn_action_lower);

            Intent selfie = nextStarted(SmileIDActivity.class);
            Activity check = Robolectric.buildActivity(SmileIDActivity.class, selfie).setup().get();
            VideoSdkTestSupport.waitFor(check, check::isFinishing, 20000);
            shadowOf(lock).receiveResult(selfie, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());

            Activity newPin = follow(ChangePinCodeForResetActivity.class);
            typePin(newPin, NEW_PIN);
            newPin.findViewById(R.id.button_pin_code_action).performClick();
            nextStarted(PinResetResultActivity.class);
            assertTrue(customer.pinMatches(NEW_PIN));
        } finally {
            eid.stop();
        }
    }

    /** Logging out ends the session at the bank and on the device, and the app starts over. */
    @Test
    public void customerLogsOut() {
        Activity lock = start(EnterPinCodeActivity.class);
        lock.findViewById(R.id.button_log_out).performClick();
        click(dialog(lock, "showDidntGetSmsMessageDialog"), R.id.btn_action_lower);
        nextStarted(SplashActivity.class);
        assertTrue(requested("POST", "/logout"));
        assertNull(NetworkSharedPrefHelper.Companion.getCreds(app).getAccessToken());
    }

    /** On a rooted device the start warns once; Exit closes the app. */
    @Test
    public void rootedDeviceIsWarnedOnce() {
        ShadowBuild.setTags("test-keys");
        Activity splash = start(SplashActivity.class);
        Dialog warning = dialog(splash, "SplashActivity.TAG_PERMISSION_NOT_GRANTED");
        assertTrue(text(warning).contains(app.getString(R.string.title_dialog_your_device_is_rooted)));
        click(warning, R.id.text_right);
        assertTrue(splash.isFinishing());
        assertTrue(SharedPrefHelper.isRootedNotificationSeen(app));
    }
}
