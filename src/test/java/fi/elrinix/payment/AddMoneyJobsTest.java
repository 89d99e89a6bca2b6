package fi.elrinix.payment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import fi.elrinix.R;
import fi.elrinix.activity.LinkedCardsActivity;
import fi.elrinix.activity.WebViewActivity;
import fi.elrinix.activity.WebViewWithPassCodeActivity;
import fi.elrinix.addmoney.AddMoneyActivity;
import fi.elrinix.homebank.HomeBankActivity;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.profile.topup.CardTopUpSuccessActivity;
import fi.elrinix.profile.topup.TopUpFromCardActivity;
import fi.elrinix.sharemoneyrequest.ShareMoneyRequestActivity;
import fi.elrinix.splitbill.SplitBillActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.PaymentEndpoints;
import fi.elrinix.topup.ManualTopUpActivity;
import fi.elrinix.topup.ManualTopUpSuccessActivity;
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static fi.elrinix.payment.SignedIn.await;
import static fi.elrinix.payment.SignedIn.click;
import static fi.elrinix.payment.SignedIn.dialogShows;
import static fi.elrinix.payment.SignedIn.find;
import static fi.elrinix.payment.SignedIn.start;
import static fi.elrinix.payment.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Split a bill, request money, the add-money hub, bank transfer details, card top-up, linked cards, credit top-up. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyJobsTest {

    /** The bill is split by the number of people and the share text asks for the share to the account. */
    @Test
    public void billIsSplitAndShared() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            String lunch = "{\"amount\":\"-45.00\",\"currency\":\"EUR\",\"cptyName\":\"Cafe\",\"details\":\"Lunch\",\"filingCode\":\"1\","
                    + "\"formattedDateTimeForSorting\":\"2026-12-15T12:00:00Z\"}";
            SplitBillActivity a = start(SplitBillActivity.class,
                    new Intent(s.app, SplitBillActivity.class).putExtra(SplitBillActivity.Companion.getEXTRA_TRANSACTION_TO_SPLIT(), lunch));
            ((EditText) a.findViewById(R.id.split_count_edittext)).setText("3");
            await(() -> find(a.findViewById(R.id.amount_per_person_textview), "15") != null);
            a.findViewById(R.id.split_bill_btn).performClick();

            String text = s.shared();
            assertTrue(text.contains(s.account.iban) && text.contains(Bank.BIC));
        }
    }

    /** A money request with the amount and the account's IBAN goes to the share sheet. */
    @Test
    public void moneyRequestIsShared() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            ShareMoneyRequestActivity a = start(ShareMoneyRequestActivity.class, new Intent(s.app, ShareMoneyRequestActivity.class));
            // the bank country's decimal separator, whatever the phone's locale
            type(a.findViewById(R.id.request_amount).findViewById(R.id.et_money), "12,40");
            await(() -> a.findViewById(R.id.btn_send_request).isEnabled());
            ((AutoCompleteEditTextWithHintComponent) a.findViewById(R.id.et_description)).getEditText().setText("Tickets");
            a.findViewById(R.id.btn_send_request).performClick();

            String text = s.shared();
            assertTrue(text.contains("Tickets") && text.contains(s.account.iban) && text.contains("12,40") && text.contains(Bank.BIC));
        }
    }

    /** A digit put in front of an amount whose cents end in a zero leaves the cents as they were. */
    @Test
    public void moneyRequestAmountKeepsItsCentsWhenADigitIsPutInFront() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            ShareMoneyRequestActivity a = start(ShareMoneyRequestActivity.class, new Intent(s.app, ShareMoneyRequestActivity.class));
            EditText amount = a.findViewById(R.id.request_amount).findViewById(R.id.et_money);
            type(amount, "12,40");
            amount.setSelection(0);
            type(amount, "3");
            assertEquals("312,40", amount.getText().toString());
        }
    }

    /** The hub opens the bank transfer, card and credit top-up screens. */
    @Test
    public void addMoneyHubOpensEachWay() throws Exception {
        try (SignedIn s = new SignedIn("100", "500")) {
            AddMoneyActivity a = start(AddMoneyActivity.class, new Intent(s.app, AddMoneyActivity.class));
            click(a.findViewById(R.id.cl_bank_account), a.getString(R.string.payments_add_money_bank_transfer));
            s.started(HomeBankActivity.class);
            click(a.findViewById(R.id.cl_card), a.getString(R.string.payments_add_money_card));
            s.started(TopUpFromCardActivity.class);
            click(a.findViewById(R.id.cl_manually), a.getString(R.string.payments_add_money_manually));
            s.started(ManualTopUpActivity.class);
        }
    }

    /** The bank transfer screen shows the account's IBAN and the bank's BIC. */
    @Test
    public void homeBankShowsTheIban() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            HomeBankActivity a = start(HomeBankActivity.class, new Intent(s.app, HomeBankActivity.class));
            assertEquals(s.account.iban, ((AutoCompleteEditTextWithHintComponent) a.findViewById(R.id.et_iban)).getText());
            assertEquals(Bank.BIC, ((AutoCompleteEditTextWithHintComponent) a.findViewById(R.id.et_swift)).getText());
        }
    }

    /** The card top-up screen opens the linked cards, where a card is removed after the prompt. */
    @Test
    public void linkedCardIsRemoved() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            List<PaymentEndpoints.Card> cards = linkCard(s);
            TopUpFromCardActivity topUp = start(TopUpFromCardActivity.class, new Intent(s.app, TopUpFromCardActivity.class));
            click(topUp.getWindow().getDecorView(), topUp.getString(R.string.text_linked_cards));
            LinkedCardsActivity a = start(s.started(LinkedCardsActivity.class));
            await(() -> find(a.findViewById(R.id.recycler_linked_cards), "4242") != null);
            a.findViewById(R.id.button_remove_linked_card).performClick();
            await(() -> dialogShows(a.getString(R.string.label_remove)));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.label_remove));

            await(cards::isEmpty);
            await(() -> a.findViewById(R.id.text_empty_card_list).isShown());
        }
    }

    /** After the PIN the amount moves from the credit line into the account. */
    @Test
    public void manualTopUpTakesMoneyFromTheCreditLine() throws Exception {
        try (SignedIn s = new SignedIn("10", "500")) {
            ManualTopUpActivity a = start(ManualTopUpActivity.class, new Intent(s.app, ManualTopUpActivity.class));
            type(a.findViewById(R.id.topup_amount).findViewById(R.id.et_money), "50");
            await(() -> a.findViewById(R.id.btn_action).isEnabled());
            a.findViewById(R.id.btn_action).performClick();
            pinAccepted(a, PinCodeTransactionActivity.class);

            s.started(ManualTopUpSuccessActivity.class);
            assertEquals(0, new BigDecimal("60").compareTo(s.account.balance));
            assertEquals(0, new BigDecimal("450").compareTo(PaymentEndpoints.availableCredit(s.account)));
        }
    }

    /** An amount over the available credit shows the code's message and asks for no PIN. */
    @Test
    public void manualTopUpOverTheCreditIsRefused() throws Exception {
        try (SignedIn s = new SignedIn("10", "500")) {
            ManualTopUpActivity a = start(ManualTopUpActivity.class, new Intent(s.app, ManualTopUpActivity.class));
            type(a.findViewById(R.id.topup_amount).findViewById(R.id.et_money), "600");
            await(() -> a.findViewById(R.id.btn_action).isEnabled());
            a.findViewById(R.id.btn_action).performClick();

            await(() -> dialogShows(a.getString(R.string.manual_topup__not_enough_credit)));
            assertEquals(0, new BigDecimal("10").compareTo(s.account.balance));
        }
    }

    /** The bank lowered the credit line after the screen loaded: its refusal shows the code's message. */
    @Test
    public void manualTopUpRefusedByTheBankShowsWhy() throws Exception {
        try (SignedIn s = new SignedIn("10", "500")) {
            ManualTopUpActivity a = start(ManualTopUpActivity.class, new Intent(s.app, ManualTopUpActivity.class));
            type(a.findViewById(R.id.topup_amount).findViewById(R.id.et_money), "50");
            await(() -> a.findViewById(R.id.btn_action).isEnabled());
            a.findViewById(R.id.btn_action).performClick();
            s.server.with(bank -> s.account.creditLimit = new BigDecimal("20"));
            pinAccepted(a, PinCodeTransactionActivity.class);

            await(() -> dialogShows(a.getString(R.string.err_topup_notEnoughCredit)));
            assertEquals(0, new BigDecimal("10").compareTo(s.account.balance));
        }
    }

    static List<PaymentEndpoints.Card> linkCard(SignedIn s) {
        PaymentEndpoints.Card card = new PaymentEndpoints.Card();
        card.topupCardId = 5L;
        card.cardNumber = "4242";
        card.cardType = "visa";
        card.expiry = "1230";
        List<PaymentEndpoints.Card> cards = new ArrayList<>(List.of(card));
        PaymentEndpoints.state(s.server).topUpCards.put(s.customer.id, cards);
        return cards;
    }

    /** The PIN screen (another job's) was started for a result; it answers that the PIN was right. */
    static void pinAccepted(Activity a, Class<? extends Activity> pinScreen) throws InterruptedException {
        ShadowActivity.IntentForResult pin = awaitForResult(a, pinScreen);
        shadowOf(a).receiveResult(pin.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits until the app starts an activity of the type for a result (skipping others it started), and returns it. */
    static ShadowActivity.IntentForResult awaitForResult(Activity a, Class<? extends Activity> type) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> {
            while ((next[0] = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (next[0].intent.getComponent() != null && next[0].intent.getComponent().getClassName().equals(type.getName())) return true;
            }
            return false;
        });
        return next[0];
    }

    /** What the web view does with the card's 3-D Secure pages. */
    static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }
}
