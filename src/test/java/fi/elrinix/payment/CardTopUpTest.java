/*
 * Robolectric tests of topping up the signed-in account from a linked card. The first test drives
 * the top-up screen through the fee preview, the PIN step and the card's web page, which it
 * requests itself before handing an OK result back to the screen. The second test checks that the
 * card top-up fragment is registered as an account-service listener while open and is no longer in
 * that list once its activity is destroyed. Both start from a SignedIn session whose account holds
 * 100.
 */
package fi.elrinix.payment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import fi.elrinix.R;
import fi.elrinix.activity.WebViewActivity;
import fi.elrinix.activity.WebViewWithPassCodeActivity;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.profile.topup.CardTopUpActivity;
import fi.elrinix.profile.topup.CardTopUpSuccessActivity;
import fi.elrinix.profile.topup.TopUpFromCardActivity;
import fi.elrinix.profile.topup.TopUpFromCardFragment;
import fi.elrinix.run.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static fi.elrinix.payment.AddMoneyJobsTest.awaitForResult;
import static fi.elrinix.payment.AddMoneyJobsTest.get;
import static fi.elrinix.payment.AddMoneyJobsTest.linkCard;
import static fi.elrinix.payment.AddMoneyJobsTest.pinAccepted;
import static fi.elrinix.payment.SignedIn.await;
import static fi.elrinix.payment.SignedIn.find;
import static fi.elrinix.payment.SignedIn.start;
import static fi.elrinix.payment.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card top-up. */
@RunWith(RobolectricTestRunner.class)
public class CardTopUpTest {

    /** A top-up from a linked card, after the PIN and the card's 3-D Secure page, adds the amount less the fee. */
    @Test
    public void cardTopUpAddsTheAmountLessTheFee() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            linkCard(s);
            TopUpFromCardActivity a = start(TopUpFromCardActivity.class, new Intent(s.app, TopUpFromCardActivity.class));
            // The spinner is filled asynchronously after linkCard, so the test polls until it
            // holds two entries before it touches the form.
            await(() -> ((Spinner) a.findViewById(R.id.spinner_topup_cards)).getAdapter().getCount() == 2);
            // the screen shows the fee as the amount is typed, once the bank's fee has come (a user types later)
            TopUpFromCardFragment screen = (TopUpFromCardFragment) a.getSupportFragmentManager().findFragmentByTag(TopUpFromCardActivity.FRAGMENT_TAG_TOP_UP);
            await(() -> screen.serviceFee != null);
            type(a.findViewById(R.id.et_top_up_amount).findViewById(R.id.et_money), "100");
            // Polls the fee line instead of reading it once, because the fee text is updated only
            // after the typed amount has been processed.
            await(() -> find(a.findViewById(R.id.tv_service_fee_amount), "1") != null);
            a.findViewById(R.id.btnCardTopUp).performClick();
            // pinAccepted completes the PIN step that the button starts; only after it does the
            // screen launch the web page for a result.
            pinAccepted(a, PinCodeTransactionActivity.class);

            // The page is opened for a result, so the test requests the page and its "/pay" path
            // itself and then returns RESULT_OK to the activity, as the web view would after
            // payment.
            ShadowActivity.IntentForResult web = awaitForResult(a, WebViewWithPassCodeActivity.class);
            String page = web.intent.getStringExtra(WebViewActivity.EXTRA_URL);
            get(page);
            get(page + "/pay");
            shadowOf(a).receiveResult(web.intent, Activity.RESULT_OK, null);

            s.started(CardTopUpSuccessActivity.class);
            // 100 starting balance plus the 100 typed, less the fee, gives 198.50, so the fee
            // charged is 1.50; compareTo ignores the scale of the stored BigDecimal.
            assertEquals(0, new BigDecimal("198.50").compareTo(s.account.balance));
        }
    }

    /** The card top-up screen lets go of the account service when it closes, so no later answer reaches it. */
    @Test
    public void closedCardTopUpScreenKeepsNoListener() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            CardTopUpActivity a = start(CardTopUpActivity.class, new Intent(s.app, CardTopUpActivity.class));
            await(() -> a.getSupportFragmentManager().findFragmentByTag(CardTopUpActivity.FRAGMENT_TAG_CARD_TOP_UP) != null);
            Fragment screen = a.getSupportFragmentManager().findFragmentByTag(CardTopUpActivity.FRAGMENT_TAG_CARD_TOP_UP);
            // The fragment must be a listener before closing, so the later assertFalse shows a
            // removal and not an absence from the start.
            assertTrue(s.service().getAccountService().getListeners().contains(screen));
            a.finish();
            // finish() alone does not destroy an activity under Robolectric, so the listener list
            // is checked only after StartApp.destroyFinished.
            StartApp.destroyFinished();
            assertFalse(s.service().getAccountService().getListeners().contains(screen));
        }
    }
}
