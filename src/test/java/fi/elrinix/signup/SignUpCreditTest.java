/*
 * Drives the later sign-up screens against the test bank server. Each test puts a customer at a
 * given sign-up step, opens the app, and checks both the screen reached and the sign-up record
 * that the server keeps for that customer. The inherited helpers carry the flow: customerAt and
 * signUp reach the server-side record, openApp returns the first screen, and click, follow and
 * assertNext move through the screens that get started. Records changed after customerAt are
 * passed to SignUpEndpoints.publish, before openApp or inside server.with while the app runs.
 */
package fi.elrinix.signup;

import android.app.Activity;
import android.widget.CheckBox;

import fi.elrinix.R;
import fi.elrinix.main.MainActivity;
import fi.elrinix.signup.creditsuccess.CreditSuccessActivity;
import fi.elrinix.signup.identificationsuccess.IdentificationSuccessActivity;
import fi.elrinix.signup.loading.CoffeePageActivity;
import fi.elrinix.signup.purposeofloan.PurposeOfLoanActivity;
import fi.elrinix.signup.rejections.accountnotpossible.CreateAccountNotPossibleActivity;
import fi.elrinix.signup.reviewandaccept.ReviewAndAcceptActivity;
import fi.elrinix.signup.signupexpired.SignUpExpiredActivity;
import fi.elrinix.signup.success.WalletSignUpSuccessActivity;
import fi.elrinix.signup.termsandconditions.ExistingCustomerWelcomeActivity;
import fi.elrinix.signup.termsandconditions.TermsAndConditionsActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.SignUpEndpoints;
import fi.elrinix.view.components.EditTextWithHintComponent;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The credit offer, waiting, the end of the sign-up, and refused or expired sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class SignUpCreditTest extends SignUpTestBase {

    /**
     * Puts the customer at the step with no message and sets a 2000 credit offer on its sign-up
     * record, which the accept and credit-success tests check later.
     */
    private Bank.Customer withOffer(String step) {
        Bank.Customer c = customerAt(step, null);
        signUp(c).offerAmount = new BigDecimal("2000");
        return c;
    }

    @Test
    public void acceptingTheOfferShowsTheGrantedCredit() {
        Bank.Customer c = withOffer("accept_tc");
        Activity a = openApp();
        assertTrue(a instanceof ReviewAndAcceptActivity);
        // The credit-line text loads after the screen opens, so the test waits; only the digit "2"
        // of 2000 is checked, so the amount's formatting does not matter.
        await(() -> text(a, R.id.tv_credit_line_amount).contains("2"));
        // The APR must end in a percent sign and be laid out with a nonzero width, so an empty or
        // hidden field fails.
        assertTrue(text(a, R.id.tv_apr).endsWith("%") && view(a, R.id.tv_apr).getWidth() > 0);
        ((CheckBox) view(a, R.id.cb_confirm)).setChecked(true);
        ((CheckBox) view(a, R.id.cb_terms_and_conditions)).setChecked(true);
        // Both boxes are ticked before the click; acceptance must reach the credit-success screen
        // and set offerAccepted on the server.
        click(a, R.id.btn_accept);
        assertNext(CreditSuccessActivity.class);
        assertTrue(signUp(c).offerAccepted);
    }

    @Test
    public void existingCustomerAcceptsTheNewTerms() {
        Bank.Customer c = customerAt("accept_tc", null);
        signUp(c).hasProduct = true;
        // hasProduct is changed after customerAt, so the record is published again before the app
        // opens.
        SignUpEndpoints.publish(c, signUp(c));
        Activity welcome = openApp();
        assertTrue(welcome instanceof ExistingCustomerWelcomeActivity);
        click(welcome, R.id.btn_continue);
        Activity terms = follow();
        assertTrue(terms instanceof TermsAndConditionsActivity);
        ((CheckBox) view(terms, R.id.cb_terms_and_conditions)).setChecked(true);
        click(terms, R.id.btn_continue);
        assertNext(CreditSuccessActivity.class);
        // After the existing customer accepts the terms, the server step must have moved on to
        // credit_offer.
        assertEquals("credit_offer", signUp(c).step);
    }

    @Test
    public void grantedCreditIsSeenAndTheSignUpEnds() {
        Bank.Customer c = withOffer("credit_offer");
        Activity a = openApp();
        assertTrue(a instanceof CreditSuccessActivity);
        click(a, R.id.btn_next);
        Activity success = follow();
        assertTrue(success instanceof WalletSignUpSuccessActivity);
        assertNext(MainActivity.class);
        assertTrue(c.verified);
        // compareTo is used because BigDecimal.equals also compares scale, so 2000 and 2000.00
        // would not be equal.
        assertEquals(0, new BigDecimal("2000").compareTo(c.accounts.get(0).creditLimit));
    }

    @Test
    public void waitingPagePollsUntilTheStepChanges() {
        Bank.Customer c = customerAt("show_message", "signup.automaticProcessing");
        assertTrue(openApp() instanceof CoffeePageActivity);
        // The step changes on the server only after the waiting page is up; reaching the
        // identification success screen with no input shows that the page polled and followed the
        // new step.
        server.with(bank -> {
            signUp(c).step = "show_second_confirmation";
            SignUpEndpoints.publish(c, signUp(c));
        });
        assertNext(IdentificationSuccessActivity.class);
    }

    @Test
    public void expiredSignUpStartsANewApplication() {
        Bank.Customer c = customerAt("expired", null);
        Activity a = openApp();
        assertTrue(a instanceof SignUpExpiredActivity);
        click(a, R.id.btn_signup);
        assertNext(PurposeOfLoanActivity.class);
        assertEquals("credit_app_purpose", signUp(c).step);
    }

    @Test
    public void applicationLeftTooLongExpires() {
        Bank.Customer c = customerAt("credit_app_email", null);
        // Moves the application's start back 31 days of 86,400,000 ms each, so the server sees it
        // as left too long.
        signUp(c).startedAt -= 31L * 86_400_000L;
        Activity a = openApp();
        // the consent screen's answer is refused as a step that is over: the screen loads the profile and follows it
        ((EditTextWithHintComponent) view(a, R.id.et_email)).getEditText().setText("anna.virtanen@example.com");
        click(a, R.id.btn_next);
        assertNext(SignUpExpiredActivity.class);
        // The server itself must have moved the record to the expired step.
        assertEquals("expired", signUp(c).step);
    }

    @Test
    public void badStandingIsRefused() {
        // The returned customer is not needed; the bad-standing message alone decides the screen.
        customerAt("show_message", "signup.rejected.badStanding");
        assertTrue(openApp() instanceof CreateAccountNotPossibleActivity);
    }
}
