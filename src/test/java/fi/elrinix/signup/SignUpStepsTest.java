/*
 * Each test walks one step of sign-up. It puts a customer at a server-side step with customerAt,
 * opens the app through the splash (which routes by that step) and works the screen. It then
 * checks both the next screen started and what the server stored in that customer's sign-up
 * record. customerAt must run before openApp, because it saves the login tokens and the step the
 * splash reads. assertNext and follow each take one queued start intent, so their order decides
 * which screen is checked.
 */
package fi.elrinix.signup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import fi.elrinix.R;
import fi.elrinix.search.CountrySearchFragment;
import fi.elrinix.signup.address.AddressActivity;
import fi.elrinix.signup.aml.SignupAmlActivity;
import fi.elrinix.signup.citizenship.SignupCitizenshipActivity;
import fi.elrinix.signup.consent.ConsentActivity;
import fi.elrinix.signup.email.EmailVerifiedActivity;
import fi.elrinix.signup.email.VerifyEmailActivity;
import fi.elrinix.signup.employment.EmploymentTypeActivity;
import fi.elrinix.signup.firststepfinished.FirstStepFinishedActivity;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfInfoActivity;
import fi.elrinix.signup.purposeofloan.PurposeOfLoanActivity;
import fi.elrinix.signup.rejections.noteligible.NotEligibleActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.SignUpEndpoints;
import fi.elrinix.view.components.EditTextWithHintComponent;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps of the sign-up form, each from the screen that the start routes to. */
@RunWith(RobolectricTestRunner.class)
public class SignUpStepsTest extends SignUpTestBase {

    @Test
    public void firstConfirmationLeadsToTheConsent() {
        // The second argument is the sign-up message, left null here. The splash has to land on
        // the confirmation screen for the instanceof check to hold.
        Bank.Customer c = customerAt("show_first_confirmation", null);
        Activity a = openApp();
        assertTrue(a instanceof FirstStepFinishedActivity);
        click(a, R.id.btn_continue);
        assertNext(ConsentActivity.class);
        // signUp(c) reads the server's record, so this proves the continue tap moved the server to
        // the consent step, not only the screen.
        assertEquals("credit_app_email", signUp(c).step);
    }

    @Test
    public void consentChecksTheDeviceAndSavesTheEmail() {
        Bank.Customer c = customerAt("credit_app_email", null);
        Activity a = openApp();
        // The consent screen asks the server to check the device as it opens. Waiting for that
        // request in the log keeps the typing below from racing the screen's own start-up.
        await(() -> requested("POST", "/v2/signup/checkDevice"));
        ((EditTextWithHintComponent) view(a, R.id.et_email)).getEditText().setText("anna.virtanen@example.com");
        ((CheckBox) view(a, R.id.cv_marketing_top)).setChecked(true);
        click(a, R.id.btn_next);
        assertNext(VerifyEmailActivity.class);
        assertEquals("anna.virtanen@example.com", c.email);
        assertTrue(signUp(c).marketingConsent);
        // The server makes an e-mail code once the address is saved, and the link test below
        // compares against such a code.
        assertNotNull(signUp(c).emailCode);
    }

    @Test
    public void invalidEmailShowsTheCodesMessageAndKeepsNextOff() {
        customerAt("credit_app_email", null);
        Activity a = openApp();
        EditTextWithHintComponent email = view(a, R.id.et_email);
        // The domain has no dot, so the format check is expected to reject it.
        email.getEditText().setText("anna@example");
        // Runs the work posted by the text change, so the hint and the button state are updated
        // before they are read.
        ShadowLooper.idleMainLooper();
        // The error message is expected in the TextInputLayout's hint, not in its error field.
        assertEquals(app.getString(R.string.consent__email_error__invalid_format),
                String.valueOf(((TextInputLayout) email.findViewById(R.id.text_input_layout)).getHint()));
        assertFalse(view(a, R.id.btn_next).isEnabled());
    }

    @Test
    public void emailLinkVerifiesTheEmail() {
        Bank.Customer c = customerAt("verify_email", null);
        // Fixing the code makes the two links below decide the outcome: key 123456 does not match,
        // key 654321 does.
        signUp(c).emailCode = "654321";
        Activity wrongLink = start(VerifyEmailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://elrinix.example/verifyEmail?key=123456&country=FI")));
        assertTrue(dialogText(wrongLink, "showErrorDialog").contains(app.getString(R.string.err_email_verification_invalid)));
        // Finishing the failed screen leaves only the second start to route onward.
        wrongLink.finish();
        start(VerifyEmailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://elrinix.example/verifyEmail?key=654321&country=FI")));
        // The matching link makes the screen start the verified screen itself, and follow opens it
        // from the queued intent.
        Activity verified = follow();
        assertTrue(verified instanceof EmailVerifiedActivity);
        assertTrue(signUp(c).emailVerified);
        click(verified, R.id.btn_email_verification_seen);
        assertNext(SignupCitizenshipActivity.class);
    }

    @Test
    public void citizenshipIsSentWithCountryCodes() {
        Bank.Customer c = customerAt("personal_data", null);
        Activity a = openApp();
        // The tap starts the country search; nextStarted takes its intent off the queue, and
        // receiveResult hands back a chosen country as if the search had returned.
        click(a, R.id.et_citizenship_country_of_birth);
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, country("Finland", null));
        // The target extra ("initial") tells the screen which field the second result fills, where
        // null filled the country of birth.
        click(a, R.id.ll_citizenship_initial_hint);
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, country("Estonia", "initial"));
        click(a, R.id.btn_citizenship_next);
        assertNext(AddressActivity.class);
        assertEquals("FI", signUp(c).countryOfBirth);
        assertEquals(List.of("EE"), signUp(c).citizenships);
    }

    /**
     * Builds the search result: the country name, a code from its first two letters in upper case
     * ("Finland" gives "FI"), and the target field.
     */
    private static Intent country(String name, String target) {
        return new Intent().putExtra(CountrySearchFragment.Companion.getCOUNTRY(), name)
                .putExtra(CountrySearchFragment.Companion.getCOUNTRY_CODE(), name.substring(0, 2).toUpperCase())
                .putExtra(CountrySearchFragment.Companion.getTARGET_ID(), target);
    }

    @Test
    public void registryAddressIsConfirmed() {
        Bank.Customer c = customerAt("credit_app_address", null);
        SignUpEndpoints.SignUp su = signUp(c);
        // The address is set before the app opens and published, so the address screen loads it
        // from the server instead of asking for it.
        su.address = Map.of("street", "Mannerheimintie 1", "flatNumber", "A 5", "zip", "00100", "city", "Helsinki");
        SignUpEndpoints.publish(c, su);
        Activity a = openApp();
        assertTrue(a instanceof AddressActivity);
        // The street arrives from the server on another thread, so the test polls the looper until
        // the field holds it before confirming.
        await(() -> ((EditTextWithHintComponent) view(a, R.id.et_street)).getText().contains("Mannerheimintie"));
        click(a, R.id.btn_next);
        assertNext(PurposeOfLoanActivity.class);
        // su is the server's own record, so its step shows the confirmation was accepted.
        assertEquals("credit_app_purpose", su.step);
    }

    @Test
    public void purposeOfLoanIsSent() {
        Bank.Customer c = customerAt("credit_app_purpose", null);
        Activity a = openApp();
        // select waits until the spinner has more than three items. Position 3 is expected to be
        // sent as EDUCATION_TRAINING.
        select(a, R.id.spinner_purpose, 3);
        click(a, R.id.btn_next);
        assertNext(EmploymentTypeActivity.class);
        assertEquals("EDUCATION_TRAINING", signUp(c).purpose);
    }

    @Test
    public void employmentTypeIsSent() {
        Bank.Customer c = customerAt("credit_app_employment", null);
        // the screen left and built again lists the types as the first time
        openApp().finish();
        // A second instance is started directly, so the spinners below are filled by a newly built
        // screen.
        Activity a = start(EmploymentTypeActivity.class, new Intent(app, EmploymentTypeActivity.class));
        // Position 1 of each spinner is expected to map to EMPLOYED and PERMANENT.
        select(a, R.id.spinner_status, 1);
        select(a, R.id.spinner_type, 1);
        click(a, R.id.btn_next);
        assertNext(SignupAmlActivity.class);
        assertEquals("EMPLOYED", signUp(c).employmentStatus);
        assertEquals("PERMANENT", signUp(c).employmentType);
    }

    @Test
    public void financialInformationGetsAnOffer() {
        Bank.Customer c = customerAt("financial_information", null);
        Activity a = sendIncome("1500");
        assertNext(IdentifyYourselfInfoActivity.class);
        // compareTo ignores BigDecimal scale, so 3000 and 3000.00 both count as the offer, where
        // equals would not.
        assertEquals(0, new java.math.BigDecimal("3000").compareTo(signUp(c).offerAmount));
    }

    @Test
    public void lowIncomeIsRefused() {
        Bank.Customer c = customerAt("financial_information", null);
        // An income of 300 is expected to be refused, the 1500 above to get an offer.
        sendIncome("300");
        assertNext(NotEligibleActivity.class);
        assertEquals("signup.rejected.general", signUp(c).message);
    }

    @Test
    public void continueBeforeTheIncomeIsGivenLeavesNoSpinner() {
        customerAt("financial_information", null);
        Activity a = openApp();
        // The loaded spinner shows the screen is ready, so the tap below really meets the
        // missing-income check.
        await(() -> ((android.widget.Spinner) view(a, R.id.spinner_employment_status)).getAdapter() != null);
        click(a, R.id.btn_next);
        assertEquals(View.INVISIBLE, view(a, R.id.progress_aml).getVisibility());
        // No financial-information request may reach the server without an income.
        assertFalse(requested("POST", "/v2/signup/financialInformation"));
    }

    /**
     * Picks employment status position 3, types the income and submits; the caller asserts on the
     * screen that follows.
     */
    private Activity sendIncome(String income) {
        Activity a = openApp();
        select(a, R.id.spinner_employment_status, 3);
        ((EditTextWithHintComponent) view(a, R.id.new_payment__tv_income)).getEditText().setText(income);
        click(a, R.id.btn_next);
        return a;
    }
}
