/*
 * Robolectric tests that drive the credit screens against the stubbed `server` and check what they
 * show and start. They also check what the stub recorded: invoices, repayments and SMS codes. Each
 * test launches activities itself with `start`, waits on asynchronous loads with `await`, then
 * reads views and queued intents. `openCreditLine` runs before every test and must finish first:
 * it seeds the bank and primes `MainRepository`, so `CreditRepository` already reports credit when
 * a screen opens. The helpers share one pattern: wait for a condition, then read once.
 */
package fi.elrinix.credit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import fi.elrinix.R;
import fi.elrinix.activity.PaymentConfirmationActivity;
import fi.elrinix.activity.WebViewWithoutPassCodeActivity;
import fi.elrinix.credit.creditpayback.CreditPayBackActivity;
import fi.elrinix.credit.creditpaymentbank.CreditPaymentBankActivity;
import fi.elrinix.credit.unpaidinvoices.CreditCenterUnpaidInvoicesActivity;
import fi.elrinix.fragment.PaymentConfirmationFragment;
import fi.elrinix.main.LoggedInTestBase;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.MainRepository;
import fi.elrinix.stub.CreditEndpoints;
import fi.elrinix.stub.PaymentEndpoints;
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Credit jobs: credit center, invoice and contract PDFs, unpaid invoices, paying an invoice,
 * ways to pay back, bank-transfer details, automated credit information; the amount checks of paying an invoice.
 * The customer has a 1000.00 credit line of which a top-up drew 300.00, so this month's invoice is due; the
 * repayment is confirmed on the payments part's confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCenterTest extends LoggedInTestBase {

    /**
     * Sets a 1000.00 limit and books 300.00 drawn from the credit line, so every test starts with
     * 1000.00 - 300.00 = 700.00 available and 300.00 owed.
     */
    @Before
    public void openCreditLine() {
        server.with(bank -> {
            account.creditLimit = new BigDecimal("1000.00");
            bank.book(account, new BigDecimal("300.00"), CreditEndpoints.CREDIT_LINE, null, "Top-up from credit line");
        });
        // What the main screen leaves: the selected account and its overview.
        CreditRepository.INSTANCE.setInvoicePaymentSuccess(false);
        // The repositories are singletons that outlive a test, so cached data from an earlier test
        // would otherwise satisfy the `await` below before this test's overview is loaded.
        MainRepository.INSTANCE.clearCachedData();
        MainRepository.INSTANCE.addListener(service());
        MainRepository.INSTANCE.setSelectedAccount(service().getAccountService().getSelectedAccount());
        MainRepository.INSTANCE.getAccountOverview(service());
        // Tests start only once both the balance and the credit flag are in, so no screen opens on
        // a half-loaded overview.
        await(() -> MainRepository.INSTANCE.getSelectedAccountBalance() != null && CreditRepository.INSTANCE.getUserHasCredit());
    }

    /**
     * Waits until some activity start is queued, then takes it off the queue;
     * `peekNextStartedActivity` leaves it there, `getNextStartedActivity` removes it. Only the
     * head of the queue is checked, so an earlier start of another class fails the assertion. The
     * intent is only recorded, not launched; callers pass it to `start` when they need the screen.
     */
    private Intent nextStarted(Class<?> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * An empty string for a view that is not inflated yet lets `await` conditions call `length()`
     * or `equals` without null checks.
     */
    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Waits for the fragment with this tag, then casts it; a tag naming a fragment that is not a
     * `DialogFragment` throws `ClassCastException`.
     */
    private static DialogFragment dialog(FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Scans only the top level of the cache directory for a file whose bytes begin with "%PDF".
     * ISO-8859-1 maps each byte to one char, so binary content cannot break the prefix test.
     * Unreadable files are skipped, and a missing directory (null `listFiles`) gives false.
     */
    private boolean pdfSaved() {
        File[] files = app.getCacheDir().listFiles();
        if (files != null) for (File f : files) {
            try {
                if (f.isFile() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").startsWith("%PDF")) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private CreditCenterActivity openCreditCenter() {
        CreditCenterActivity credit = start(CreditCenterActivity.class);
        // A non-empty unpaid-invoices title is the sign that the invoice data has loaded.
        await(() -> text(credit, R.id.tv_unpaid_invoices_title).length() > 0);
        return credit;
    }

    private InvoicePaymentActivity openInvoicePayment() {
        InvoicePaymentActivity pay = start(InvoicePaymentActivity.class);
        // The amount field is filled by the screen once the owed amount is known, so waiting for
        // it avoids typing into a field that is later overwritten.
        await(() -> text(pay, R.id.et_invoice_payment_amount).length() > 0);
        return pay;
    }

    /**
     * Does not wait for the outcome; each caller awaits the started screen or dialog it expects.
     */
    private void pay(InvoicePaymentActivity pay, String amount) {
        ((EditText) pay.findViewById(R.id.et_invoice_payment_amount)).setText(amount);
        click(pay, R.id.btn_invoice_payment);
    }

    @Test
    public void creditTabShowsLimitUsageInvoicesAndInformation() {
        MainActivity main = start(MainActivity.class);
        BottomNavigationView left = main.findViewById(R.id.bottom_navigation_left);
        // Item 1 is the second entry of the left bar, which the test's name treats as the credit
        // tab.
        left.setSelectedItemId(left.getMenu().getItem(1).getItemId());
        // 1000.00 limit - 300.00 drawn = 700 available.
        await(() -> text(main, R.id.tv_available_credit_amount).contains("700"));
        // "000" matches 1000 whatever thousands separator the locale puts in.
        assertTrue(text(main, R.id.tv_total_credit_limit_amount).contains("000"));
        await(() -> text(main, R.id.tv_unpaid_invoices_title).equals("Pending invoice"));
        // The stub holds exactly one invoice for the account at this point, which matches the
        // singular title.
        assertEquals(1, CreditEndpoints.state(server).invoices.get(account.id).size());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab shows the 300.00 still outstanding.
        await(() -> text(main, R.id.tv_outstanding_balance).contains("300"));
    }

    @Test
    public void opensTheInvoiceAndTheContractAsPdf() throws Exception {
        CreditCenterActivity credit = openCreditCenter();
        click(credit, R.id.cl_invoice_view);
        // Robolectric only records the start, so the viewer is launched by hand from the recorded
        // intent.
        WebViewWithoutPassCodeActivity invoice = start(WebViewWithoutPassCodeActivity.class, nextStarted(WebViewWithoutPassCodeActivity.class));
        // The first invoice's id is the account id followed by "-1".
        await(() -> requested("GET", "/accounts/" + account.id + "/creditline/invoice/" + account.id + "-1/pdf"));
        await(this::pdfSaved);
        // the viewer page gets the PDF (Base64 "%PDF" is "JVBER"); pdf.js, which it loads, lies beside it in the assets
        WebView viewer = invoice.findViewById(R.id.webview);
        await(() -> String.valueOf(shadowOf(viewer).getLastLoadedUrl()).startsWith("file:///android_asset/pdfreader/pdf_test.html?JVBER"));
        String page = new String(app.getAssets().open("pdfreader/pdf_test.html").readAllBytes(), "UTF-8");
        for (String js : new String[] {"pdf.js", "pdf.worker.js"}) {
            assertTrue(page.contains("<script src=\"" + js + "\">"));
            app.getAssets().open("pdfreader/" + js).close();
        }
        // Download PDF offers the file through the app's FileProvider
        shadowOf(invoice).clickMenuItem(R.id.menu_btn_download_pdf);
        // Read without waiting, since the menu click starts the chooser at once.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Unwraps the chooser to the share intent inside it and checks that its stream is a
        // `content` URI, not a file path.
        assertEquals("content", ((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        ((TabLayout) credit.findViewById(R.id.tabs)).getTabAt(1).select();
        // The contract link exists only once the second tab's view is inflated.
        await(() -> credit.findViewById(R.id.tv_contract_details) != null);
        click(credit, R.id.tv_contract_details);
        start(WebViewWithoutPassCodeActivity.class, nextStarted(WebViewWithoutPassCodeActivity.class));
        await(() -> requested("GET", "/accounts/" + account.id + "/creditline/contract/pdf"));
    }

    @Test
    public void listsTheUnpaidInvoicesAndPaysThem() {
        // A second invoice, dated 40 days back, is issued before the screen opens, so the title
        // counts 2.
        server.with(bank -> CreditEndpoints.issueInvoice(CreditEndpoints.state(server), account, LocalDate.now().minusDays(40)));
        CreditCenterActivity credit = openCreditCenter();
        assertEquals("2 unpaid invoices", text(credit, R.id.tv_unpaid_invoices_title));
        click(credit, R.id.cl_invoice_view);
        CreditCenterUnpaidInvoicesActivity unpaid = start(CreditCenterUnpaidInvoicesActivity.class, nextStarted(CreditCenterUnpaidInvoicesActivity.class));
        assertEquals(2, ((RecyclerView) unpaid.findViewById(R.id.rv_unpaid_invoices)).getAdapter().getItemCount());
        assertTrue(text(unpaid, R.id.tv_late_interest_fee).startsWith("Late interest fee"));
        assertTrue(text(unpaid, R.id.btn_pay_back).startsWith("Pay "));
        click(unpaid, R.id.btn_pay_back);
        // Only the class of the started screen is checked; it is not launched.
        nextStarted(InvoicePaymentActivity.class);
    }

    /** A last month's invoice and this month's are both paid by one repayment, and both are listed as paid. */
    @Test
    public void paysAnInvoiceFromTheAccountThroughThePaymentConfirmation() {
        // Two invoices are open, last month's and this month's, so one payment covers both.
        server.with(bank -> CreditEndpoints.issueInvoice(CreditEndpoints.state(server), account, LocalDate.now().minusDays(40)));
        InvoicePaymentActivity pay = openInvoicePayment();
        pay(pay, "60");
        Intent confirm = nextStarted(PaymentConfirmationActivity.class);
        assertTrue(confirm.getBooleanExtra(PaymentConfirmationActivity.ARG_IS_CREDIT_REPAYMENT, false));
        String paymentId = confirm.getStringExtra(PaymentConfirmationActivity.EXTRA_PAYMENT_ID);
        // The stub maps each repayment id to its account, so the payment exists on the server
        // before it is confirmed.
        assertEquals(account.id, CreditEndpoints.state(server).repayments.get(paymentId));
        // The payments part's confirmation with the SMS code books it
        PaymentConfirmationActivity confirmation = start(PaymentConfirmationActivity.class, confirm);
        await(() -> confirmation.findViewById(R.id.btn_confirm_payment) != null);
        click(confirmation, R.id.btn_confirm_payment);
        String secondFactor = PaymentConfirmationFragment.FRAGMENT_TAG_SECOND_FACTOR;
        // Both must hold: the stub has issued the SMS code for this payment, and the second-factor
        // dialog is showing to take it.
        await(() -> PaymentEndpoints.state(server).smsCodes.containsKey(paymentId)
                && confirmation.getSupportFragmentManager().findFragmentByTag(secondFactor) != null);
        EditText code = dialog(confirmation, secondFactor).getDialog().findViewById(R.id.editPassword);
        // The code the stub sent is read back from its state, the way a customer reads it from the
        // SMS.
        code.setText(PaymentEndpoints.state(server).smsCodes.get(paymentId));
        // The done action submits the code without a button press.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 300.00 owed - 60 paid = 240.00.
        await(() -> CreditEndpoints.owed(account).compareTo(new BigDecimal("240.00")) == 0);
        CreditCenterActivity credit = start(CreditCenterActivity.class);
        await(() -> text(credit, R.id.tv_success_title).equals(credit.getString(R.string.credit_center__invoices_tab_invoices_paid)));
    }

    @Test
    public void refusesMoreThanIsOwedAndMoreThanTheBalance() {
        InvoicePaymentActivity pay = openInvoicePayment();
        // 5000 is above the 300.00 owed, so the owed check refuses it.
        pay(pay, "5000");
        DialogFragment tooMuch = dialog(pay, "showErrorDialog");
        assertEquals(pay.getString(R.string.invoice_payment__error__payment_amount_too_large),
                ((TextView) tooMuch.getDialog().findViewById(R.id.tv_message)).getText().toString());
        // Dismissed so the next refusal's dialog is the one found.
        tooMuch.dismiss();
        // A 200.00 purchase lowers the balance; 250 is below the 300.00 owed, so only the balance
        // check can refuse it, which the top-up dialog tag confirms.
        server.with(bank -> bank.book(account, new BigDecimal("-200.00"), "Shop", null, "Shopping"));
        pay(pay, "250");
        assertNotNull(dialog(pay, "showTopupErrorDialog"));
        // Neither refused attempt reached the server as a repayment.
        assertTrue(CreditEndpoints.state(server).repayments.isEmpty());
    }

    @Test
    public void payBackOffersTheAccountAndTheBankTransfer() {
        CreditPayBackActivity payBack = start(CreditPayBackActivity.class);
        click(payBack, R.id.cl_current_account);
        Intent fromAccount = nextStarted(InvoicePaymentActivity.class);
        // The current-account option opens the payment screen asking it to prefill the largest
        // amount.
        assertTrue(fromAccount.getBooleanExtra(InvoicePaymentActivity.Companion.getEXTRA__SHOULD_TAKE_MAX_AMOUNT(), false));
        // The pay-back screen is still the same live activity, because `nextStarted` only recorded
        // the first start.
        click(payBack, R.id.cl_from_bank);
        nextStarted(CreditPaymentBankActivity.class);
    }

    @Test
    public void showsTheBankTransferDetails() {
        // The outstanding amount and currency are set in the repository directly, not loaded from
        // the server.
        CreditRepository.INSTANCE.setOutstandingAmount("300.00");
        CreditRepository.INSTANCE.setOutstandingAmountCurrency("EUR");
        CreditPaymentBankActivity bank = start(CreditPaymentBankActivity.class);
        RecyclerView rows = bank.findViewById(R.id.rv_bank_info);
        // `findViewHolderForAdapterPosition` returns null until a row is laid out, so waiting for
        // row 3 ensures that rows 0 to 3 can all be read.
        await(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Elrinix Bank Credit line", shown(rows, 0));
        assertTrue(shown(rows, 1).startsWith("FI"));
        assertTrue(shown(rows, 3).contains("300"));
    }

    /**
     * Reads the text inside the row's input component; the row must be laid out or the view holder
     * is null.
     */
    private static String shown(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((AutoCompleteEditTextWithHintComponent) row.findViewById(R.id.et_row_item)).getEditText().getText().toString();
    }

    @Test
    public void tutorialReadMoreOpensTheAutomatedCreditInformation() {
        // The extra makes the credit center open with its tutorial overlay showing.
        CreditCenterActivity credit = start(CreditCenterActivity.class,
                new Intent(app, CreditCenterActivity.class).putExtra(CreditCenterActivity.EXTRA_SHOW_TUTORIAL, true));
        View tutorial = credit.findViewById(R.id.tutorial_credit_center);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        TextView description = tutorial.findViewById(R.id.tv_description);
        Spanned text = (Spanned) description.getText();
        // The first clickable span of the tutorial's description is clicked, as a tap on its link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(description);
        AutomatedCreditInfoActivity info = start(AutomatedCreditInfoActivity.class, nextStarted(AutomatedCreditInfoActivity.class));
        // Opened from the tutorial, the information screen hides its OK button.
        assertFalse(info.findViewById(R.id.btn_ok).isShown());
    }
}
