/*
 * Tests of the logged-in statement screen: loading, search, PDF export, the custom-period dialog
 * and the transaction receipt. openStatement opens the screen and waits until the list and the
 * local database both hold the two transactions. names reads the counterparty names back from the
 * list's adapter. The export and receipt tests first wait for the PDF request in the server log,
 * then for pdfEmailed to find the chooser that shares the saved file.
 */
package fi.elrinix.statement;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.activity.TransactionDetailsActivity;
import fi.elrinix.dialog.StatementPeriodDialogFragment;
import fi.elrinix.fragment.TransactionDetailsFragment;
import fi.elrinix.main.LoggedInTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the statement: browse, statement PDF, details and receipt, search filter. */
@RunWith(RobolectricTestRunner.class)
public class StatementTest extends LoggedInTestBase {

    private StatementActivity openStatement() {
        StatementActivity statement = start(StatementActivity.class);
        // The screen and the database fill on their own schedules, so both the list and a count of
        // 2 rows are awaited before any test acts.
        await(() -> names(statement).contains("Cafe Aroma") && app.getDaoSession().getTransactionEntityDao().count() == 2);
        return statement;
    }

    private static List<String> names(StatementActivity statement) {
        RecyclerView list = statement.findViewById(R.id.rv_transactions);
        List<String> names = new ArrayList<>();
        // An empty list comes back while the adapter is not yet set, so await keeps polling
        // instead of failing. Rows with no counterparty name are left out.
        if (list != null && list.getAdapter() instanceof StatementAdapter)
            for (TransactionEntity t : ((StatementAdapter) list.getAdapter()).getItems()) if (t.getCptyName() != null) names.add(t.getCptyName());
        return names;
    }

    /** Whether the app offers to e-mail a PDF file (the server's answer) that it saved in its cache. */
    private boolean pdfEmailed() {
        // peek leaves the intent queued, so await can call this again and again; it answers false
        // until a chooser is started.
        Intent chooser = shadowOf(app).peekNextStartedActivity();
        if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) return false;
        // The chooser wraps the send intent, and that intent's stream extra is the file's Uri. Its
        // last path segment names the file in the cache directory.
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try {
            // ISO-8859-1 maps each byte to one char, so the binary file's first bytes can be
            // compared with the "%PDF" signature that starts every PDF.
            return new String(Files.readAllBytes(new File(app.getCacheDir(), pdf.getLastPathSegment()).toPath()), "ISO-8859-1").startsWith("%PDF");
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void loadsTheStatementIntoTheLocalDatabase() {
        StatementActivity statement = openStatement();
        // Both names, in this order, prove the two transactions are listed under the month.
        assertEquals(List.of("Cafe Aroma", "Employer Oy"), names(statement));
        // the month opens with its name, not with "No transactions"
        RecyclerView list = statement.findViewById(R.id.rv_transactions);
        await(() -> list.findViewHolderForAdapterPosition(0) instanceof StatementHeaderViewHolder);
    }

    @Test
    public void searchKeepsOnlyMatchingTransactions() {
        StatementActivity statement = openStatement();
        ((SearchView) statement.findViewById(R.id.search_view)).setQuery("aroma", true);
        await(() -> names(statement).equals(List.of("Cafe Aroma")));
    }

    @Test
    public void exportsTheStatementOfThisMonthAsPdf() {
        StatementActivity statement = openStatement();
        // The middle icon opens the period dialog, found by a tag equal to its class's simple
        // name.
        click(statement, R.id.middle_icon_view);
        click(statement.getSupportFragmentManager().findFragmentByTag(StatementPeriodDialogFragment.class.getSimpleName())
                .requireView(), R.id.tv_btn_apply_export);
        await(() -> requested("GET", "/accounts/" + account.id + "/statement/pdf"));
        await(this::pdfEmailed);
    }

    @Test
    public void customPeriodWithoutDatesCannotBeApplied() {
        StatementActivity statement = openStatement();
        click(statement, R.id.middle_icon_view);
        View dialog = statement.getSupportFragmentManager().findFragmentByTag(StatementPeriodDialogFragment.class.getSimpleName()).requireView();
        // With a custom period chosen and no dates entered, apply must stay disabled.
        click(dialog, R.id.cl_period_filter_custom);
        assertFalse(dialog.findViewById(R.id.tv_btn_apply_export).isEnabled());
    }

    /** A tap on the row in the statement opens its details, as the user goes. */
    private ActivityController<TransactionDetailsActivity> openDetails(StatementActivity statement, String name) {
        RecyclerView list = statement.findViewById(R.id.rv_transactions);
        // Row 0 is the month header, so "Cafe Aroma" at name index 0 sits at adapter row 1.
        int row = names(statement).indexOf(name) + 1; // below the month's header
        await(() -> list.findViewHolderForAdapterPosition(row) != null);
        ((StatementViewHolder) list.findViewHolderForAdapterPosition(row)).layoutSwipableRow.performClick();
        // getNextStartedActivity removes the details intent from the queue, and setup runs the
        // screen through create, start and resume.
        ActivityController<TransactionDetailsActivity> details = Robolectric.buildActivity(TransactionDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TextView shown = details.get().findViewById(R.id.text_transaction_details_name);
        await(() -> name.contentEquals(shown.getText()));
        return details;
    }

    @Test
    public void showsTransactionDetailsAndSavesTheReceipt() {
        StatementActivity statement = openStatement();
        for (int i = 0; i < 2; i++) { // the second receipt of a session opens too
            ActivityController<TransactionDetailsActivity> details = openDetails(statement, "Cafe Aroma");
            // the entry time of the row, 12:00
            assertTrue(((TextView) details.get().findViewById(R.id.text_transaction_details_date)).getText().toString().contains("12:00"));
            click(details.get(), R.id.button_container_share);
            // The receipt is asked for by the transaction's filing code on this account.
            await(() -> requested("GET", "/accounts/" + account.id + "/transaction/" + coffee.filingCode + "/pdf"));
            await(this::pdfEmailed);
            // Takes the chooser off the queue, so the next round's details intent and chooser are
            // not mistaken for this one.
            shadowOf(app).getNextStartedActivity();
            // Destroying the details screen lets the next round open a new one.
            details.close();
        }
    }
}
