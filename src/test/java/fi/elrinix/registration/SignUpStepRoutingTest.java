/*
 * Checks which screen SignUpUtil.getSignUpStepClass returns for a profile that Gson parses from
 * JSON text shaped like the server's answer. Each case builds the text, parses it into ProfileV2
 * and compares only the returned class, so no screen is started and no server is used.
 */
package fi.elrinix.registration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;

import fi.elrinix.data.ProfileV2;
import fi.elrinix.main.MainActivity;
import fi.elrinix.signup.citizenship.SignupCitizenshipActivity;
import fi.elrinix.signup.phone.VerifyPhoneNumberActivity;
import fi.elrinix.signup.rejections.noteligible.NotEligibleActivity;
import fi.elrinix.signup.reviewandaccept.ReviewAndAcceptActivity;
import fi.elrinix.signup.termsandconditions.ExistingCustomerWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen that the start opens for a profile (SignUpUtil.getSignUpStepClass), from the profile the server sends. */
@RunWith(RobolectricTestRunner.class)
public class SignUpStepRoutingTest {
    /**
     * The Robolectric application context is all the routing call is given; no activity is
     * created.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theProfilesSignUpStepPicksTheScreen() {
        // A profile with status "A" and no signup object routes to the main screen.
        assertEquals(MainActivity.class, route("{\"status\":\"A\"}"));
        assertEquals(SignupCitizenshipActivity.class, route(step("personal_data", "{}")));
        // The same accept_tc step splits on the hasProduct parameter: false goes to
        // review-and-accept, true to the welcome page for existing customers.
        assertEquals(ReviewAndAcceptActivity.class, route(step("accept_tc", "{\"hasProduct\":false}")));
        assertEquals(ExistingCustomerWelcomeActivity.class, route(step("accept_tc", "{\"hasProduct\":true}")));
        assertEquals(NotEligibleActivity.class, route(step("show_message", "{\"message\":\"signup.rejected.general\"}")));
        // a step that the app does not know, and no profile at all, go to phone verification
        assertEquals(VerifyPhoneNumberActivity.class, route(step("some_new_step", "{}")));
        // A null profile is accepted by the routing call and ends at phone verification.
        assertEquals(VerifyPhoneNumberActivity.class, SignUpUtil.getSignUpStepClass(context, null, null));
    }

    /**
     * The parameters text is pasted in as raw JSON, so it must be a whole object:
     * step("accept_tc", "{\"hasProduct\":false}") gives
     * {"status":"N","signup":{"currentStep":"accept_tc","parameters":{"hasProduct":false}}}.
     */
    private static String step(String currentStep, String parameters) {
        return "{\"status\":\"N\",\"signup\":{\"currentStep\":\"" + currentStep + "\",\"parameters\":" + parameters + "}}";
    }

    private Class<?> route(String profileJson) {
        // The third argument is null in every case here.
        return SignUpUtil.getSignUpStepClass(context, new Gson().fromJson(profileJson, ProfileV2.class), null);
    }
}
