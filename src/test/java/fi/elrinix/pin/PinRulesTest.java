/*
 * Checks the edges of the PIN rules: the lock timer after a short pause, the counting of wrong
 * PINs up to a lock, a blocked customer at login, an unsuitable new PIN, and the two ways a PIN
 * reset is refused. Where a case needs it, each test first changes the bank's customer record. It
 * then drives one screen of the app and reads the app's answer from an error dialog or from the
 * next activity started. The customer record gives the outcome.
 */
package fi.elrinix.pin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import fi.elrinix.R;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.signup.pin.PinCodeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the PIN jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PinRulesTest extends PinTestBase {

    @Test
    public void pinIsNotAskedAfterAPauseOfLessThanThreeMinutes() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The queue of started activities was drained just before, so the assert below sees only
        // what the resume starts. Two minutes stay under the three-minute limit that the
        // four-minute pause in PinJobsTest crosses.
        main.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPinsAreCountedAndTheThirdLocksTheCustomer() {
        EnterPinCodeActivity lock = start(EnterPinCodeActivity.class);
        // The messages follow the count: after the first wrong PIN two tries are left, after the
        // second one try, and the third locks the customer.
        String[] expected = {app.getString(R.string.dialog_error__pin__you_have_x_tries_left_, "2"),
                app.getString(R.string.dialog_error__pin__you_have_1_try_left_), app.getString(R.string.err_user_temporaryLocked)};
        for (int wrong = 1; wrong <= 3; wrong++) {
            typePin(lock, "000000");
            Dialog d = dialog(lock, "showErrorDialog");
            assertTrue(text(d).contains(expected[wrong - 1]));
            // The bank's record counts each wrong PIN, so after try n it holds n.
            assertEquals(wrong, customer.wrongPinCount);
            d.dismiss();
        }
        // locked: even the right PIN is refused until the PIN is reset
        typePin(lock, PIN);
        assertTrue(text(dialog(lock, "showErrorDialog")).contains(app.getString(R.string.err_user_temporaryLocked)));
        // The refused right PIN leaves the lock screen open instead of finishing it with a result.
        assertFalse(lock.isFinishing());
    }

    @Test
    public void blockedCustomerSeesWhyAtLogin() {
        // Set before the login screen starts, so the bank refuses even the right PIN.
        customer.blocked = true;
        SignUpRepository.INSTANCE.setPhoneNumber(customer.phone);
        SignUpRepository.INSTANCE.setPhoneNumberInUse(true);
        Activity pin = start(PinCodeActivity.class);
        typePin(pin, PIN);
        assertTrue(text(dialog(pin, "showErrorDialog")).contains(app.getString(R.string.err_user_blocked)));
    }

    @Test
    public void unsuitableNewPinShowsTheCodesMessageAndKeepsTheOldPin() {
        Activity change = start(ChangePinCodeActivity.class, new Intent(app, ChangePinCodeActivity.class)
                .putExtra(ChangePinCodeActivity.Companion.getEXTRA_CURRENT_PIN_CODE(), PIN));
        typePin(change, "111111");
        change.findViewById(R.id.button_pin_code_action).performClick();
        // The bank rejects 111111, and the check below shows the old PIN is still the stored one.
        assertTrue(text(dialog(change, "showErrorDialog")).contains(app.getString(R.string.err_password_invalid)));
        assertTrue(customer.pinMatches(PIN));
    }

    @Test
    public void unidentifiedCustomerCannotResetThePin() {
        customer.verified = false;
        EnterPinCodeActivity lock = start(EnterPinCodeActivity.class);
        // The tap waits until the screen has loaded the profile, so it is not made before this
        // customer's data reaches the screen.
        await(() -> PinCodeRepository.INSTANCE.getProfile() != null);
        lock.findViewById(R.id.tv_forgot_pin).performClick();
        click(dialog(lock, "showDidntGetSmsMessageDialog"), R.id.btn_action_lower);
        nextStarted(PinCodeResetNotPossibleActivity.class);
    }

    @Test
    public void selfieCheckThatTheEidServiceDidNotCompleteAllowsNoReset() {
        // As in the reset test of PinJobsTest, ES leads the reset to the selfie check in
        // SmileIDActivity.
        customer.country = "ES";
        EnterPinCodeActivity lock = start(EnterPinCodeActivity.class);
        await(() -> PinCodeRepository.INSTANCE.getProfile() != null);
        lock.findViewById(R.id.tv_forgot_pin).performClick();
        click(dialog(lock, "showDidntGetSmsMessageDialog"), R.id.btn_action_lower);
        Intent selfie = nextStarted(eu.wellevex.sdk.smileid.SmileIDActivity.class);
        // No selfie check runs here. The result handed back names a verification the eid service
        // never made, so the bank's result call is made but the PIN stays as it was.
        shadowOf(lock).receiveResult(selfie, Activity.RESULT_OK,
                new Intent().putExtra("eu.wellevex.sdk.videoid.RESULT", "made-up-verification"));
        nextStarted(PinCreationFailedActivity.class);
        assertTrue(requested("POST", "/password/smileID/result"));
        assertTrue(customer.pinMatches(PIN));
    }
}
