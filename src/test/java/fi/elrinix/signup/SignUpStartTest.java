/*
 * Runs the first part of the sign-up against the test bank server, from the phone number through
 * the overview, terms, PIN creation and SMS code, including the path where the number already
 * belongs to a customer. Most tests start one screen directly with an intent, type and click
 * through it with the inherited helpers, then check the screen started next, the requests the
 * server logged and what SignUpRepository holds. Some tests skip earlier screens by setting
 * SignUpRepository fields directly, or hand a server answer to the sign-up service's listeners.
 * The country search test checks only the result the picker returns.
 */
package fi.elrinix.signup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import fi.elrinix.R;
import fi.elrinix.data.Profile;
import fi.elrinix.fingerprint.ActivateBiometricActivity;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.search.CountrySearchActivity;
import fi.elrinix.search.CountrySearchFragment;
import fi.elrinix.signup.firststepfinished.FirstStepFinishedActivity;
import fi.elrinix.signup.notavailablecountry.NotAvailableCountryActivity;
import fi.elrinix.signup.overview.AccountFeesOverviewActivity;
import fi.elrinix.signup.overview.OverviewActivity;
import fi.elrinix.signup.phone.RegisterPhoneNumberActivity;
import fi.elrinix.signup.phone.VerifyPhoneNumberActivity;
import fi.elrinix.signup.pin.PinCodeActivity;
import fi.elrinix.run.StartApp;
import fi.elrinix.signup.termsandconditionsv2.TermsAndConditionV2Activity;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.BankServer;
import fi.elrinix.stub.CoreEndpoints;
import fi.elrinix.util.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-up from the phone number to the verified phone. */
@RunWith(RobolectricTestRunner.class)
public class SignUpStartTest extends SignUpTestBase {

    /**
     * Opens the phone entry screen on its own, types the number and presses continue; the screen
     * is returned so tests can read its errors and dialogs, while the screen it starts is read
     * with follow or assertNext.
     */
    private Activity enterPhone(String phone) {
        Activity a = start(RegisterPhoneNumberActivity.class, new Intent(app, RegisterPhoneNumberActivity.class));
        type(a, R.id.input_phone_number, phone);
        click(a, R.id.btn_continue);
        return a;
    }

    @Test
    public void newPhoneNumberGoesToTheOverview() {
        enterPhone(PHONE);
        assertNext(OverviewActivity.class);
        // The number check must have been requested and the number's market stored as FI.
        assertTrue(requested("GET", "/phone/check"));
        assertEquals(Profile.ProductCountry.FI, SignUpRepository.INSTANCE.productCountry());
    }

    /** A phone whose language the market does not offer picks one; the app restarts and the number keeps its market. */
    @Test
    @Config(qualifiers = "de")
    public void languagePickedAfterTheNumberKeepsItsMarketThroughTheRestart() {
        // Under the German locale from the qualifier, with the landing page marked seen, the phone
        // entry is expected to open a language picker.
        SharedPrefHelper.setLandingPageSeenByUsers(app);
        Activity a = enterPhone(PHONE);
        // The dialog fragment appears later than the click, so the test waits for its tag before
        // reading its list.
        await(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("showChooseLanguageDialog") != null);
        View languages = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("showChooseLanguageDialog"))
                .requireDialog().findViewById(R.id.rv_languages);
        // The rows are laid out later still, so the test waits for at least one and picks the
        // first language.
        await(() -> ((RecyclerView) languages).getChildCount() > 0);
        ((RecyclerView) languages).getChildAt(0).findViewById(R.id.tv_language).performClick();
        // The pick restarts the app: splash, then phone entry again, then the overview with no
        // number retyped.
        assertTrue(follow() instanceof SplashActivity);
        assertTrue(follow() instanceof RegisterPhoneNumberActivity);
        Activity overview = follow();
        assertTrue(overview instanceof OverviewActivity);
        // The market stored before the restart must survive it, and the overview must show the FI
        // fee text.
        assertEquals(Profile.ProductCountry.FI, SignUpRepository.INSTANCE.productCountry());
        await(() -> text(overview, R.id.tv_payment_account_fee_card__title).contains("3 months"));
    }

    @Test
    public void phoneNumberInUseLogsInWithThePinAndTheSmsCodeOnce() throws Exception {
        // An existing verified customer with this PIN and an open account makes the number one
        // that is already in use.
        Bank.Customer c = server.bank.addCustomer(PHONE);
        c.setPin(PIN);
        c.verified = true;
        server.bank.openAccount(c);
        enterPhone(PHONE);
        Activity pin = follow();
        assertTrue(pin instanceof PinCodeActivity);
        type(pin, R.id.input_pin_code_hack, PIN);
        Activity verify = follow();
        assertTrue(verify instanceof VerifyPhoneNumberActivity);
        // Reads the SMS code that the server issued for this customer.
        enterCode(verify, CoreEndpoints.state(server).smsCodes.get(c.id));
        assertNext(MainActivity.class);
        // the covered phone entry and PIN screens take no answer: one main screen, a login with the PIN and one with
        // the code; the push id is registered
        await(() -> c.id.equals(CoreEndpoints.state(server).pushIds.keySet().stream().findFirst().orElse(null)));
        // After the push id is registered under this customer's id, no further screen may start
        // within 1500 ms, so the main screen opens only once.
        assertNull(StartApp.nextStartedActivity(app, 1500));
        // The log is read under its lock, since the server may write to it while the test streams
        // it.
        synchronized (server.log) {
            // Exactly two logins are expected: one with the PIN and one with the SMS code.
            assertEquals(2, server.log.stream().filter(r -> r.path.equals("/login")).count());
        }
    }

    @Test
    public void invalidPhoneNumberShowsTheCodesMessage() {
        Activity a = enterPhone("12");
        // The layout's error must be the app's invalid-phone string, and the number must never
        // reach the check request.
        assertEquals(app.getString(R.string.err_invalidPhone), String.valueOf(((TextInputLayout) view(a, R.id.text_input_layout)).getError()));
        assertTrue(!requested("GET", "/phone/check"));
    }

    @Test
    public void countryWithoutSignUpShowsTheInfoPage() {
        // A number in a country without sign-up goes to the info page instead of the overview.
        enterPhone("+12025550123");
        assertNext(NotAvailableCountryActivity.class);
    }

    @Test
    public void countrySearchReturnsThePickedCountry() {
        Activity a = start(CountrySearchActivity.class, new Intent(app, CountrySearchActivity.class));
        RecyclerView list = view(a, R.id.rv_search_items);
        // The list fills after the screen opens, so the test waits for more than ten countries
        // before filtering.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10);
        ((SearchView) view(a, R.id.search_view)).setQuery("Finl", false);
        // Typing "Finl" without submitting must narrow the list to one row reading Finland.
        await(() -> list.getChildCount() == 1 && "Finland".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_country)).getText().toString()));
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The picked country's name comes back under the fragment's COUNTRY key with RESULT_OK.
        assertEquals("Finland", shadowOf(a).getResultIntent().getStringExtra(CountrySearchFragment.Companion.getCOUNTRY()));
    }

    @Test
    public void overviewShowsTheFeesOfTheMarket() {
        // No phone is entered here, so the market is set directly before the overview loads its
        // fees.
        SignUpRepository.INSTANCE.setProductCountry(Profile.ProductCountry.FI);
        Activity a = start(OverviewActivity.class, new Intent(app, OverviewActivity.class));
        await(() -> text(a, R.id.tv_payment_account_fee_card__title).contains("3 months"));
        assertTrue(requested("GET", "/v2/signup/fees"));
        click(a, R.id.card_account_fees);
        assertNext(AccountFeesOverviewActivity.class);
        // The fee card opens the fee details, and next on the same overview goes on to the terms.
        click(a, R.id.btn_next);
        assertNext(TermsAndConditionV2Activity.class);
    }

    @Test
    public void overviewOfAMarketWithNoFeeListedStaysUp() {
        // No market is set and no server answer is awaited; the fee answer is fed in below.
        Activity a = start(OverviewActivity.class, new Intent(app, OverviewActivity.class));
        // the bank's answer lists no fee
        SignUpResponse.PaymentAccountFeeResponse noFees = BankServer.GSON.fromJson(
                "{\"data\":{\"supported\":true,\"fees\":[]},\"result\":{\"status\":\"OK\"}}", SignUpResponse.PaymentAccountFeeResponse.class);
        // Hands the empty fee answer to every listener of the sign-up service, as if the server
        // had sent it.
        for (SignUpServiceListener l : app.getCustomService().signUpService.getListeners()) l.onRequestPaymentAccountFeeSuccess(noFees);
        // An empty fee list stores no fees, and the overview must stay open.
        assertNull(SignUpRepository.INSTANCE.getAccountFees());
        assertFalse(a.isFinishing());
    }

    @Test
    public void acceptingTheTermsAndCreatingThePinCreatesTheCustomer() {
        Activity terms = start(TermsAndConditionV2Activity.class, new Intent(app, TermsAndConditionV2Activity.class));
        ((CheckBox) view(terms, R.id.cb_terms_and_privacy_policy)).setChecked(true);
        click(terms, R.id.btn_next);
        // Number and market are set after the terms and before the PIN screen, and the customer
        // created below must carry this number.
        SignUpRepository.INSTANCE.setPhoneNumber(PHONE);
        SignUpRepository.INSTANCE.setProductCountry(Profile.ProductCountry.FI);
        Activity pin = follow();
        assertTrue(pin instanceof PinCodeActivity);
        type(pin, R.id.input_pin_code_hack, PIN);
        click(pin, R.id.button_pin_code_action);
        assertNext(VerifyPhoneNumberActivity.class);
        // The server must now hold a customer for the number whose PIN matches and whose step is
        // phone.
        Bank.Customer c = server.bank.byPhone(PHONE);
        assertTrue(c.pinMatches(PIN));
        assertEquals("phone", signUp(c).step);
    }

    @Test
    public void smsCodeVerifiesThePhone() {
        Bank.Customer c = customerAt("phone", null);
        Activity a = openApp();
        assertTrue(a instanceof VerifyPhoneNumberActivity);
        enterCode(a, "000000");
        // A wrong code shows the invalid-code text in the error dialog, and the screen stays for
        // the second try.
        assertTrue(dialogText(a, "showErrorDialog").contains(app.getString(R.string.err_signup_verificationCode_invalid)));
        enterCode(a, "123456");
        // the device has biometric hardware: the app offers it first
        Activity biometric = follow();
        // Choosing later on the biometric offer continues to the first-step page, with the server
        // step at show_first_confirmation.
        assertTrue(biometric instanceof ActivateBiometricActivity);
        click(biometric, R.id.btn_later);
        assertNext(FirstStepFinishedActivity.class);
        assertEquals("show_first_confirmation", signUp(c).step);
    }

    private static void enterCode(Activity a, String code) {
        int[] ids = {R.id.et_symbol_1, R.id.et_symbol_2, R.id.et_symbol_3, R.id.et_symbol_4, R.id.et_symbol_5, R.id.et_symbol_6};
        // Types one character into each of the six fields; a code shorter than six characters
        // makes substring throw.
        for (int i = 0; i < ids.length; i++) type(a, ids[i], code.substring(i, i + 1));
    }
}
