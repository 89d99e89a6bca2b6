/*
 * Robolectric tests that drive the money planning screens as a logged-in user and then check three
 * places: the stub server's state, the app's list adapters and its local tables. Helpers open the
 * planning screen from the statement, open a tag's expenses from the first budget row, start the
 * tag picker for the coffee transaction and read the server's Transfers budget. Work that loads or
 * saves in the background is polled with await instead of being assumed finished. Swipe actions
 * are reached by calling the fragment's onButtonClick directly with the row's model.
 */
package fi.elrinix.moneyplanning;

import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import fi.elrinix.R;
import fi.elrinix.credit.AutomatedCreditInfoActivity;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.data.Saving;
import fi.elrinix.dialog.SavingMoneyAmountInputDialog;
import fi.elrinix.main.LoggedInTestBase;
import fi.elrinix.main.SplashRepository;
import fi.elrinix.moneyplanning.dialog.CustomEditTextAlertDialogFragment;
import fi.elrinix.moneyplanning.dialog.MonetaryAlertDialogFragment;
import fi.elrinix.moneyplanning.model.BudgetView;
import fi.elrinix.moneyplanning.model.TagExpensesView;
import fi.elrinix.moneyplanning.service.BudgetRepository;
import fi.elrinix.moneyplanning.service.TagsRepository;
import fi.elrinix.moneyplanning.tagexpenses.TagExpensesActivity;
import fi.elrinix.moneyplanning.tagexpenses.TagExpensesFragment;
import fi.elrinix.moneyplanning.tagexpenses.TagExpensesListAdapter;
import fi.elrinix.statement.StatementActivity;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.CreditEndpoints;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money planning jobs: budgets per tag, a tag's expenses, creating and renaming tags, tagging a
 * transaction and its rule, the savings amount dialog. Every transaction starts under Transfers (tag 1).
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyPlanningTest extends LoggedInTestBase {

    /**
     * Runs before each test. The repositories are singletons (INSTANCE), so without this, cached
     * tags, budgets and registered listeners from an earlier test in the same process would still
     * be there.
     */
    @Before
    public void forgetEarlierTags() {
        TagsRepository.INSTANCE.getListeners().clear();
        TagsRepository.INSTANCE.clearCachedData();
        BudgetRepository.INSTANCE.clearCachedData();
    }

    /**
     * Waits until the app has started some activity, then takes that intent and checks its type.
     * getNextStartedActivity consumes the intent, so a later call sees the next one. The intent is
     * returned so the caller can start that screen itself.
     */
    private Intent nextStarted(Class<?> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns the first attached fragment of the given type. When there is none, the test fails
     * with the type's simple name.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** From the statement's expenses icon, as the user goes; the statement loads the tags. */
    private MoneyPlanningActivity openPlanning(BudgetsListAdapter[] budgets) {
        StatementActivity statement = start(StatementActivity.class);
        // Nine tags must be cached before the icon is clicked. The planning list below then waits
        // for the same count of rows.
        await(() -> TagsRepository.INSTANCE.getPocoTags().size() == 9);
        click(statement, R.id.right_icon_view);
        // The started intent is passed back into start, so the planning screen gets the extras the
        // statement put on it.
        MoneyPlanningActivity planning = start(MoneyPlanningActivity.class, nextStarted(MoneyPlanningActivity.class));
        // A Java lambda can't assign a local variable. The one-element array lets the caller keep
        // the adapter and lets the await below read it.
        budgets[0] = (BudgetsListAdapter) ((RecyclerView) planning.findViewById(R.id.recycler_budgets)).getAdapter();
        await(() -> budgets[0].getItemCount() == 9);
        return planning;
    }

    private ChangeTagListActivity openTagPicker() {
        TagExpensesView coffeeExpense = new TagExpensesView();
        coffeeExpense.setTaggedTransactionId(Long.valueOf(coffee.filingCode));
        coffeeExpense.setCptyName(coffee.counterparty);
        // The sign of the bank transaction's amount is flipped for the expense row. The time is
        // the booking date at noon UTC.
        coffeeExpense.setAmount(coffee.amount.negate());
        coffeeExpense.setCurrency(account.currency);
        coffeeExpense.setSource("ACCOUNT_TRANS");
        coffeeExpense.setTransactionTime(coffee.date + "T12:00:00Z");
        // The picker opens with tag 1 selected and receives the row serialized as JSON under the
        // tag-expense type.
        return start(ChangeTagListActivity.class, new Intent(app, ChangeTagListActivity.class)
                .putExtra(ChangeTagListActivity.SELECTED_TAG, 1L)
                .putExtra(ChangeTagListActivity.SELECTED_TRANSACTION_TYPE, ChangeTagListActivity.TYPE_TAG_EXPENSE)
                .putExtra(ChangeTagListActivity.SELECTED_TRANSACTION_GSON, new Gson().toJson(coffeeExpense)));
    }

    /** The server's Transfers budget of this month, read under the server's lock (0: none). */
    private BigDecimal transfersBudget() {
        // The array carries the value out of the lambda run by server.with. It stays ZERO when the
        // customer has no budgets or none for tag 1.
        BigDecimal[] limit = {BigDecimal.ZERO};
        server.with(bank -> {
            // The budgets map goes customer, then tag id, then month-sorted entries. getOrDefault
            // with an empty map avoids a null for a customer with no budgets, and lastEntry is the
            // latest month.
            TreeMap<YearMonth, BigDecimal> set = CreditEndpoints.state(server).budgets.getOrDefault(customer.id, Map.of()).get(1L);
            if (set != null) limit[0] = set.lastEntry().getValue();
        });
        return limit[0];
    }

    @Test
    public void plansAMonthlyBudgetForATag() {
        BudgetsListAdapter[] budgets = new BudgetsListAdapter[1];
        MoneyPlanningActivity planning = openPlanning(budgets);
        BudgetView transfers = budgets[0].getBudgetsList().get(0);
        assertEquals("Transfers", transfers.getTag().getName());
        // compareTo ignores scale, so a usage of 12.5 still matches 12.50, whereas equals would
        // fail.
        assertEquals(0, transfers.getUsage().compareTo(new BigDecimal("12.50")));
        // The row's Budget action, as the swipe helper hands it on
        fragment(planning, MoneyPlanningFragment.class).onButtonClick("Budget", transfers);
        // Runs the pending main-looper tasks so the dialog fragment is committed before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        EditText amount = ((MonetaryAlertDialogFragment) planning.getSupportFragmentManager().findFragmentByTag("editBudgetDialog")).getEtInput();
        amount.setText("150");
        // Sending IME_ACTION_DONE submits the amount as the keyboard's Done key would.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The server and the list row are awaited separately, because each one updates in the
        // background.
        await(() -> transfersBudget().compareTo(new BigDecimal("150")) == 0);
        await(() -> budgets[0].getBudgetsList().get(0).getLimit().compareTo(new BigDecimal("150")) == 0);
        // The app keeps the month's budgets in its BUDGET_ENTITY table
        assertTrue(service().budgetService.getBudgets().stream()
                .anyMatch(b -> b.getTagId() == 1 && new BigDecimal(b.getLimit()).compareTo(new BigDecimal("150")) == 0));
    }

    @Test
    public void setsACustomTotalBudget() {
        MoneyPlanningActivity planning = openPlanning(new BudgetsListAdapter[1]);
        // The user picks the custom type in the total budget's type selector
        ((Spinner) planning.findViewById(R.id.spinner_budget_type)).setSelection(1);
        MonetaryAlertDialogFragment[] dialog = new MonetaryAlertDialogFragment[1];
        await(() -> (dialog[0] = (MonetaryAlertDialogFragment) planning.getSupportFragmentManager().findFragmentByTag("totalBudgetDialog")) != null
                && dialog[0].getEtInput() != null);
        EditText amount = dialog[0].getEtInput();
        amount.setText("400");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> {
            String[][] total = {null};
            server.with(bank -> {
                // totalBudgets goes customer, then month, then a [type, amount] array. The latest
                // month must read CUSTOM and 400.
                TreeMap<YearMonth, String[]> set = CreditEndpoints.state(server).totalBudgets.get(customer.id);
                if (set != null) total[0] = set.lastEntry().getValue();
            });
            return total[0] != null && "CUSTOM".equals(total[0][0]) && new BigDecimal(total[0][1]).compareTo(new BigDecimal("400")) == 0;
        });
    }

    /** A Spanish customer's whole total budget of 2 000 shows as "2.000", Spain grouping with a dot, not cut to "2". */
    @Test
    public void showsAWholeTotalBudgetWithItsGroupingSeparator() {
        // Switches the stub customer to Spain, then drops the cached profile and requests it
        // again, so the app formats amounts with the Spanish profile.
        customer.country = "ES";
        service().getAccountService().setProfile(null);
        service().getAccountService().requestProfile(false);
        await(() -> service().getAccountService().getProfile() != null);
        // as the start leaves it: the splash holds the customer's profile
        SplashRepository.INSTANCE.setProfile((ProfileV2) service().getAccountService().getProfile());
        // The finally clears the splash repository's cached profile, so the Spanish profile can't
        // leak into later tests.
        try {
            MoneyPlanningActivity planning = openPlanning(new BudgetsListAdapter[1]);
            ((Spinner) planning.findViewById(R.id.spinner_budget_type)).setSelection(1);
            MonetaryAlertDialogFragment[] dialog = new MonetaryAlertDialogFragment[1];
            await(() -> (dialog[0] = (MonetaryAlertDialogFragment) planning.getSupportFragmentManager().findFragmentByTag("totalBudgetDialog")) != null
                    && dialog[0].getEtInput() != null);
            dialog[0].getEtInput().setText("2000");
            dialog[0].getEtInput().onEditorAction(EditorInfo.IME_ACTION_DONE);
            TextView total = planning.findViewById(R.id.tv_total);
            // startsWith lets any suffix after "2.000", such as decimals or a currency, pass.
            await(() -> total.getText().toString().startsWith("2.000"));
        } finally {
            SplashRepository.INSTANCE.clearCachedData();
        }
    }

    /** From the planning's first row (Transfers), as the user goes; its list holds a month header and the coffee. */
    private TagExpensesActivity openTransfersExpenses() {
        MoneyPlanningActivity planning = openPlanning(new BudgetsListAdapter[1]);
        RecyclerView rows = planning.findViewById(R.id.recycler_budgets);
        // The row's view holder exists only after layout, so the wait comes before the click that
        // opens the tag's expenses.
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        ((BudgetViewHolder) rows.findViewHolderForAdapterPosition(0)).layoutSwipableRow.performClick();
        TagExpensesActivity expenses = start(TagExpensesActivity.class, nextStarted(TagExpensesActivity.class));
        await(() -> expensesList(expenses).getItemCount() == 2);
        return expenses;
    }

    private static TagExpensesListAdapter expensesList(TagExpensesActivity expenses) {
        return (TagExpensesListAdapter) ((RecyclerView) expenses.findViewById(R.id.recycler_tag_expenses)).getAdapter();
    }

    @Test
    public void showsTheExpensesOfATag() {
        TagExpensesActivity expenses = openTransfersExpenses();
        // Index 1 skips the month header at index 0.
        assertEquals("Cafe Aroma", expensesList(expenses).getTagExpensesList().get(1).getCptyName());
    }

    /** Types the name into the text-input dialog of the tag and saves it. */
    private static void name(FragmentActivity a, String dialogTag, String name) {
        CustomEditTextAlertDialogFragment dialog = (CustomEditTextAlertDialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogTag);
        dialog.getEtInput().setText(name);
        // The save button is looked up in the dialog's own window, not the activity's.
        click(dialog.getDialog().getWindow().getDecorView(), R.id.btn_neutral);
    }

    @Test
    public void createsAndRenamesATag() {
        BudgetsListAdapter[] budgets = new BudgetsListAdapter[1];
        MoneyPlanningActivity planning = openPlanning(budgets);
        click(planning, R.id.btn_add_new_tag);
        name(planning, "addTagDialog", "Holidays");
        // Ten rows are the nine from openPlanning plus the new tag.
        await(() -> budgets[0].getItemCount() == 10);
        // get(0) expects the new tag to be first in the customer's list on the server.
        assertEquals("Holidays", CreditEndpoints.state(server).customTags.get(customer.id).get(0).title);

        // The row is found by isCustomTag rather than by position, so the test does not depend on
        // where the list sorts it.
        BudgetView holidays = budgets[0].getBudgetsList().stream().filter(b -> b.getTag().isCustomTag()).findFirst().get();
        // The row's Rename action, as the swipe helper hands it on
        fragment(planning, MoneyPlanningFragment.class).onButtonClick(planning.getString(R.string.tag__button_rename), holidays);
        ShadowLooper.idleMainLooper();
        name(planning, "renameTagDialog", "Trips");
        await(() -> "Trips".equals(CreditEndpoints.state(server).customTags.get(customer.id).get(0).title));
        // The list and then the local table are awaited after the server, because each catches up
        // in the background.
        await(() -> budgets[0].getBudgetsList().stream().anyMatch(b -> "Trips".equals(b.getTag().getTitle())));
        // and in its TAG_ENTITY table
        await(() -> service().tagService.getTags().stream().anyMatch(t -> "Trips".equals(t.getTitle())));
    }

    @Test
    public void tellsWhenNoMoreCustomTagsCanBeMade() {
        // Fills the customer's server list with ten custom tags, ids 200 to 209. Trying to add one
        // more must show the dialog tagged showTagsLimitDialog and leave the server count at 10.
        List<CreditEndpoints.Tag> full = new ArrayList<>();
        for (int i = 0; i < 10; i++) full.add(new CreditEndpoints.Tag(200 + i, "Tag " + i));
        CreditEndpoints.state(server).customTags.put(customer.id, full);
        ChangeTagListActivity picker = openTagPicker();
        // The picker's header button opens the add-tag dialog.
        click(picker, R.id.btn_header);
        name(picker, "addTagDialog", "One more");
        await(() -> picker.getSupportFragmentManager().findFragmentByTag("showTagsLimitDialog") != null);
        assertEquals(10, CreditEndpoints.state(server).customTags.get(customer.id).size());
    }

    @Test
    public void tagsATransactionWithThePickedTag() {
        TagExpensesActivity expenses = openTransfersExpenses();
        // The coffee row's Tag action, as the swipe helper hands it on
        fragment(expenses, TagExpensesFragment.class).onButtonClick(expenses.getString(R.string.tag__button_tag),
                expensesList(expenses).getTagExpensesList().get(1));
        // The Tag action on the coffee row starts the picker. Its intent is started here so that
        // its result can be fed back later.
        Intent pick = nextStarted(ChangeTagListActivity.class);
        ChangeTagListActivity picker = start(ChangeTagListActivity.class, pick);
        RecyclerView list = picker.findViewById(R.id.recycler_tags);
        // Transport, the row below Transfers
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Clicking a row picks that tag and finishes the picker with a result, as the isFinishing
        // check confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself. The picker's result code
        // and intent are handed to the expenses screen, which then retags the coffee on the server
        // as tag 2.
        shadowOf(expenses).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> CreditEndpoints.tagId(account, coffee) == 2L);
    }

    @Test
    public void ruleTagsPastAndFuturePaymentsOfTheCounterparty() {
        // Adds a tag 6 rule keyed on the coffee's filing code. The coffee already booked must move
        // to tag 6.
        TagsRepository.INSTANCE.addTaggingRule(service(), customer.id, 6L, coffee.filingCode, null, true, true, null);
        await(() -> CreditEndpoints.tagId(account, coffee) == 6L);
        Bank.Transaction[] next = new Bank.Transaction[2];
        server.with(bank -> {
            // Both bookings run under the server's lock. The tea has the coffee's counterparty and
            // the paper does not, so only the tea should get tag 6.
            next[0] = bank.book(account, new BigDecimal("-3.20"), "Cafe Aroma", null, "Tea");
            next[1] = bank.book(account, new BigDecimal("-9.90"), "Kiosk", null, "Paper");
        });
        // These asserts have no await, so the tag must already be set when book returns.
        assertEquals(6L, CreditEndpoints.tagId(account, next[0]));
        assertEquals(1L, CreditEndpoints.tagId(account, next[1]));
    }

    @Test
    public void savingsAmountDialogWantsAnAmount() {
        AutomatedCreditInfoActivity host = start(AutomatedCreditInfoActivity.class);
        // A Saving of 300 EUR is what the dialog is built for.
        Saving bike = new Saving("Bike", "300", "EUR");
        SavingMoneyAmountInputDialog dialog = SavingMoneyAmountInputDialog.newInstance("Put money aside", "", "0.00",
                InputType.TYPE_CLASS_NUMBER, "Save", "Cancel", bike, false, true);
        dialog.show(host.getSupportFragmentManager(), "saving");
        ShadowLooper.idleMainLooper();
        // The first tap on the right button has no amount typed. It must show a toast and leave
        // the dialog open.
        click(dialog.getDialog().getWindow().getDecorView(), R.id.text_right);
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        dialog.viewInputMoneyAmount.setText("25");
        click(dialog.getDialog().getWindow().getDecorView(), R.id.text_right);
        // After "25" is typed, the same button dismisses the dialog, so it is no longer added.
        assertFalse(dialog.isAdded());
    }
}
