/*
 * Checks two groups of rules without starting any screen: the screen SignUpUtil.getSignUpStepClass
 * picks for a profile, and the result codes of PaymentValidator and ClaimValidator. Profiles are
 * written as JSON text with a product country and, when a step is given, a signup object, then
 * parsed with Gson; market, step and parameters together select the screen. The validators are
 * called directly with plain strings and compared against their named result constants.
 */
package fi.elrinix.signup;

import android.content.Context;

import com.google.gson.Gson;

import fi.elrinix.data.ProfileV2;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.registration.SignUpUtil;
import fi.elrinix.signup.identificationfailed.IdentificationFailedActivity;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfInfoActivity;
import fi.elrinix.signup.loading.CoffeePageActivity;
import fi.elrinix.signup.loading.CoffeePageActivityEs;
import fi.elrinix.signup.pendingapplication.pendingapplicationbanktransfer.PendingApplicationBankTransferActivity;
import fi.elrinix.signup.pendingapplication.pendingapplicationlongfi.PendingApplicationLongFIActivity;
import fi.elrinix.signup.pendingapplication.pendingapplicationprocessing.PendingApplicationProcessingActivity;
import fi.elrinix.signup.phone.VerifyPhoneNumberActivity;
import fi.elrinix.signup.reviewandaccept.ReviewAndAcceptActivity;
import fi.elrinix.signup.termsandconditions.ExistingCustomerWelcomeActivity;
import fi.elrinix.validation.ClaimValidator;
import fi.elrinix.validation.PaymentValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The step routing of SignUpUtil, and the input validation rules of the part. */
@RunWith(RobolectricTestRunner.class)
public class SignUpRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps the parameters text in braces, so callers pass bare fields such as
     * "\"cooldown\":true", or "" for none; route("FI", "phone", "") parses
     * {"productCountry":"FI","signup":{"currentStep":"phone","parameters":{}}}, and a null step
     * leaves out the signup object.
     */
    private Class<?> route(String country, String step, String parameters) {
        String json = "{\"productCountry\":\"" + country + "\"" + (step == null ? ""
                : ",\"signup\":{\"currentStep\":\"" + step + "\",\"parameters\":{" + parameters + "}}") + "}";
        return SignUpUtil.getSignUpStepClass(context, new Gson().fromJson(json, ProfileV2.class), null);
    }

    @Test
    public void firstMatchingStepWins() {
        // With no signup object at all the profile routes to the main screen.
        assertEquals(MainActivity.class, route("FI", null, ""));
        // Automatic and manual processing messages both lead to the same waiting page.
        assertEquals(CoffeePageActivity.class, route("FI", "show_message", "\"message\":\"signup.automaticProcessing\""));
        assertEquals(CoffeePageActivity.class, route("FI", "show_message", "\"message\":\"signup.manualProcessing\""));
        assertEquals(VerifyPhoneNumberActivity.class, route("FI", "phone", ""));
        assertEquals(VerifyPhoneNumberActivity.class, SignUpUtil.getSignUpStepClass(context, null, null));
    }

    @Test
    public void identificationCooldownShowsTheFailurePage() {
        assertEquals(IdentifyYourselfInfoActivity.class, route("FI", "electronic_id", "\"cooldown\":false"));
        // cooldown true turns the same electronic_id step into the failure page.
        assertEquals(IdentificationFailedActivity.class, route("FI", "electronic_id", "\"cooldown\":true"));
        // The routing call also stores COOLDOWN in SignUpRepository; this reads it right after the
        // cooldown route, so the order of the checks matters.
        assertEquals(SignUpResponse.CustVerificationStatus.COOLDOWN, SignUpRepository.INSTANCE.getCustVerificationStatus());
    }

    @Test
    public void termsDependOnWhetherTheCustomerHasAProduct() {
        assertEquals(ReviewAndAcceptActivity.class, route("FI", "accept_tc", "\"hasProduct\":false"));
        assertEquals(ExistingCustomerWelcomeActivity.class, route("FI", "accept_tc", "\"hasProduct\":true"));
    }

    @Test
    public void pendingApplicationPageDependsOnTheMarket() {
        String longApp = "\"message\":\"signup.pendingLoanAppLong\"";
        // The same long-application message picks a different screen in each of the FI, LV and ES
        // markets.
        assertEquals(PendingApplicationLongFIActivity.class, route("FI", "show_message", longApp));
        assertEquals(PendingApplicationBankTransferActivity.class, route("LV", "show_message", longApp));
        assertEquals(PendingApplicationProcessingActivity.class, route("ES", "show_message", longApp));
        // In LV the short-application message goes to the processing page that ES uses for the
        // long one.
        assertEquals(PendingApplicationProcessingActivity.class, route("LV", "show_message", "\"message\":\"signup.pendingLoanAppShort\""));
        // confirm_name leads to the Spanish waiting page only for ES; for FI it falls through to
        // phone verification.
        assertEquals(CoffeePageActivityEs.class, route("ES", "confirm_name", ""));
        assertEquals(VerifyPhoneNumberActivity.class, route("FI", "confirm_name", ""));
    }

    @Test
    public void paymentTargetNeedsItsDetails() {
        String iban = "FI2112345600000785";
        // Each case leaves out one thing: an empty target reports the beneficiary missing even
        // though an amount is given.
        assertEquals(PaymentValidator.RESULT_BENEFICIARY_MISSING, PaymentValidator.isPaymentInformationValid(context, "", "5", "", "", ""));
        assertEquals(PaymentValidator.RESULT_AMOUNT_MISSING, PaymentValidator.isPaymentInformationValid(context, iban, "", "", "", ""));
        // With IBAN and amount but an empty name, the name check fires although the next field is
        // filled.
        assertEquals(PaymentValidator.RESULT_FULL_NAME_MISSING_FOR_IBAN, PaymentValidator.isPaymentInformationValid(context, iban, "5", "", "x", ""));
        assertEquals(PaymentValidator.RESULT_DETAILS_AND_REF_NUMBER_MISSING_FOR_IBAN, PaymentValidator.isPaymentInformationValid(context, iban, "5", "Anna", "", ""));
        // A reference number alone, with the details field empty, is enough for an IBAN payment.
        assertEquals(PaymentValidator.RESULT_OK, PaymentValidator.isPaymentInformationValid(context, iban, "5", "Anna", "", "13"));
        // A short target with a plus sign is rejected as an invalid phone number, not as a missing
        // beneficiary.
        assertEquals(PaymentValidator.RESULT_PHONE_NUMBER_INVALID, PaymentValidator.isPaymentInformationValid(context, "+3581", "5", "", "", ""));
        assertEquals(ClaimValidator.CLAIM_TARGET_VALID, ClaimValidator.validateClaimTarget(context, "+358401234567"));
        // A claim target without the plus country prefix is refused for its missing area code.
        assertEquals(ClaimValidator.CLAIM_TARGET_INVALID_PSTN_MISSING_AREA_CODE, ClaimValidator.validateClaimTarget(context, "0401234567"));
    }
}
