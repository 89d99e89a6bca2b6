/*
 * Robolectric tests of third-party requests: a payment request approved with the PIN or declined,
 * a consent given, listed and revoked, a consent removed before its details load, and two views
 * made in code. Requests and consents are seeded through the SignedIn constructor's setup
 * callback, which receives the bank's server, customer and account, and each then appears as a
 * banner on the main screen. request() waits for that banner, taps it and opens the request
 * screen; the PIN steps go through AddMoneyJobsTest.pinAccepted.
 */
package fi.elrinix.payment;

import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;

import fi.elrinix.R;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.psd2.InfoViewRowComponent;
import fi.elrinix.psd2.PsdConsentsListActivity;
import fi.elrinix.psd2.PsdGiveConsentActivity;
import fi.elrinix.psd2.PsdPaymentRequestActivity;
import fi.elrinix.psd2.PsdSuccessActivity;
import fi.elrinix.stub.AccountEndpoints;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.PaymentEndpoints;
import fi.elrinix.view.components.TextViewWithBulletComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static fi.elrinix.payment.AddMoneyJobsTest.pinAccepted;
import static fi.elrinix.payment.SignedIn.await;
import static fi.elrinix.payment.SignedIn.click;
import static fi.elrinix.payment.SignedIn.dialogShows;
import static fi.elrinix.payment.SignedIn.find;
import static fi.elrinix.payment.SignedIn.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A third party's payment request and consents. */
@RunWith(RobolectricTestRunner.class)
public class Psd2JobsTest {

    /** The request, offered on the main screen, shows the third party and the recipient; approved with the PIN, the money moves. */
    @Test
    public void paymentRequestIsApproved() throws Exception {
        // The setup lambda writes the payment id and the shop account here, since one-slot arrays
        // can carry values out of it.
        String[] id = new String[1];
        Bank.Account[] shop = new Bank.Account[1];
        // a request without a reference number
        try (SignedIn s = new SignedIn("100", "0", b -> id[0] = PaymentEndpoints.thirdPartyPayment(b.server, b.customer, b.account,
                "Shop App", "Shop Oy", (shop[0] = b.otherAccount()).iban, "30", "Order 7", null))) {
            PsdPaymentRequestActivity a = request(s);
            a.findViewById(R.id.btn_confirm_psd2).performClick();
            pinAccepted(a, PinCodeTransactionActivity.class);

            // The success page's title tells a payment apart from a consent.
            assertTitle(start(s.started(PsdSuccessActivity.class)), R.string.psd2__3rd_party_payment);
            assertEquals("SNT", PaymentEndpoints.state(s.server).payments.get(id[0]).status);
            // 100 less the 30 requested leaves 70; the shop receives the 30.
            assertEquals(0, new BigDecimal("70").compareTo(s.account.balance));
            assertEquals(0, new BigDecimal("30").compareTo(shop[0].balance));
            // After approval the customer's banner list on the server is empty, so the request is
            // offered no more.
            assertTrue(AccountEndpoints.state(s.server).banners.get(s.customer.id).isEmpty());
        }
    }

    /** Declining asks first, then the bank drops the request and no money moves. */
    @Test
    public void paymentRequestIsDeclined() throws Exception {
        String[] id = new String[1];
        try (SignedIn s = new SignedIn("100", "0", b -> id[0] = PaymentEndpoints.thirdPartyPayment(b.server, b.customer, b.account,
                "Shop App", "Shop Oy", b.otherAccount().iban, "30", "Order 7", "RF471234"))) {
            PsdPaymentRequestActivity a = request(s);
            a.findViewById(R.id.btn_decline_psd2).performClick();
            // Declining first shows a yes/no dialog; the bank marks the request "RJT" only after
            // the yes button.
            await(() -> dialogShows(a.getString(R.string.btn_yes_decline)));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.btn_yes_decline));

            await(() -> "RJT".equals(PaymentEndpoints.state(s.server).payments.get(id[0]).status));
            await(a::isFinishing);
            assertEquals(0, new BigDecimal("100").compareTo(s.account.balance));
        }
    }

    /** A consent asked for on the main screen is given with the PIN, listed, and revoked. */
    @Test
    public void consentIsGivenListedAndRevoked() throws Exception {
        try (SignedIn s = new SignedIn("100", "0", b -> PaymentEndpoints.thirdPartyConsent(b.server, b.customer, "Budget App",
                List.of(b.account), true, true, false))) {
            // The consent object is the server's own, so its statusCode can be checked as the
            // screens change it.
            PaymentEndpoints.Consent consent = PaymentEndpoints.state(s.server).consents.get(s.customer.id).get(0);
            await(() -> find(s.main.getWindow().getDecorView(), "Budget App asks to see your accounts") != null);
            click(s.main.getWindow().getDecorView(), "Budget App asks to see your accounts");
            PsdGiveConsentActivity give = start(PsdGiveConsentActivity.class, s.started(PsdGiveConsentActivity.class));
            await(() -> give.findViewById(R.id.btn_accept_consent).isShown());
            // The consent screen lists the shared account, found by its IBAN.
            assertTrue(find(give.getWindow().getDecorView(), s.account.iban) != null);
            give.findViewById(R.id.btn_accept_consent).performClick();
            pinAccepted(give, PinCodeTransactionActivity.class);
            assertTitle(start(s.started(PsdSuccessActivity.class)), R.string.psd2__3rd_party_consent);
            // Accepting with the PIN sets "ACTIVE"; revoking later sets "TERMINATED".
            assertEquals("ACTIVE", consent.statusCode);

            PsdConsentsListActivity list = start(PsdConsentsListActivity.class, new Intent(s.app, PsdConsentsListActivity.class));
            await(() -> find(list.findViewById(R.id.rv_consents_list), "Budget App") != null);
            click(list.findViewById(R.id.rv_consents_list), "Budget App");
            // Tapping the listed consent opens the same give-consent screen, this time with a
            // revoke button.
            PsdGiveConsentActivity revoke = start(PsdGiveConsentActivity.class, s.started(PsdGiveConsentActivity.class));
            await(() -> revoke.findViewById(R.id.btn_revoke_consent).isShown());
            revoke.findViewById(R.id.btn_revoke_consent).performClick();
            pinAccepted(revoke, PinCodeTransactionActivity.class);
            await(() -> "TERMINATED".equals(consent.statusCode));
        }
    }

    /** A consent row built in code, without attributes, shows the label and value set on it. */
    @Test
    public void consentRowBuiltInCodeShowsItsTexts() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            InfoViewRowComponent row = new InfoViewRowComponent(s.main);
            row.setLabelText("Provider");
            row.setValueText("Budget App");
            assertTrue(find(row, "Provider") != null && find(row, "Budget App") != null);
        }
    }

    /** An account view's bullet line built in code, without attributes, shows the text set on it. */
    @Test
    public void bulletLineBuiltInCodeShowsItsText() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            TextViewWithBulletComponent line = new TextViewWithBulletComponent(s.main);
            line.setText("View balance");
            assertTrue(find(line, "View balance") != null);
        }
    }

    /** A consent that the bank no longer holds when its banner is tapped: the details screen shows the bank's message. */
    @Test
    public void consentDetailsThatFailShowTheError() throws Exception {
        try (SignedIn s = new SignedIn("100", "0", b -> PaymentEndpoints.thirdPartyConsent(b.server, b.customer, "Budget App",
                List.of(b.account), true, true, false))) {
            await(() -> find(s.main.getWindow().getDecorView(), "Budget App asks to see your accounts") != null);
            // The consent is cleared on the server after the banner has shown, through
            // s.server.with, so the details request that follows finds none and the screen shows
            // err_consent_notFound.
            s.server.with(bank -> PaymentEndpoints.state(s.server).consents.get(s.customer.id).clear());
            click(s.main.getWindow().getDecorView(), "Budget App asks to see your accounts");
            PsdGiveConsentActivity give = start(PsdGiveConsentActivity.class, s.started(PsdGiveConsentActivity.class));
            await(() -> dialogShows(give.getString(R.string.err_consent_notFound)));
        }
    }

    /** The success page's title, as its toolbar shows it. */
    private static void assertTitle(PsdSuccessActivity done, int title) {
        // Searches the whole window, toolbar included, with find's third argument set, since the
        // title is shown in the toolbar.
        assertTrue(find(done.getWindow().getDecorView(), done.getString(title), true) != null);
    }

    /** Taps the request's banner on the main screen and opens the request. */
    static PsdPaymentRequestActivity request(SignedIn s) throws InterruptedException {
        // The banner text names the third party; waiting on it ensures the request has reached the
        // main screen.
        await(() -> find(s.main.getWindow().getDecorView(), "Shop App asks you to approve a payment") != null);
        click(s.main.getWindow().getDecorView(), "Shop App asks you to approve a payment");
        PsdPaymentRequestActivity a = start(PsdPaymentRequestActivity.class, s.started(PsdPaymentRequestActivity.class));
        // Waits for the recipient's name, then checks that the third party's name is shown too.
        await(() -> find(a.getWindow().getDecorView(), "Shop Oy") != null);
        assertTrue(find(a.getWindow().getDecorView(), "Shop App") != null);
        return a;
    }
}
