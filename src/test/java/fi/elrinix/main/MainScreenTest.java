/*
 * Drives the main screen under Robolectric against the stub bank server that the logged-in base
 * class sets up, checking both what the screen shows and what it reports back. Some tests first
 * seed state on the server side, such as pending actions in the customer profile, banners or a
 * credit limit. Most then open the screen through openMain and wait for a view change, a started
 * activity or server state recorded by AccountEndpoints. Intents the app starts are taken from the
 * shadow application's queue one at a time.
 */
package fi.elrinix.main;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import fi.elrinix.R;
import fi.elrinix.activity.WebViewActivity;
import fi.elrinix.activity.WebViewWithPassCodeActivity;
import fi.elrinix.main.whatsnew.WhatsNewActivity;
import fi.elrinix.push.CustomFirebaseMessagingService;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.statement.StatementActivity;
import fi.elrinix.stub.AccountEndpoints;
import fi.elrinix.stub.Bank;
import fi.elrinix.transaction.NewTransactionDetailsActivity;
import fi.elrinix.transaction.TransactionDetailsVerticalInfoRowComponent;
import fi.elrinix.view.components.ButtonComponent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the main screen: tabs, prompts, push, overview, banners, details, web. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends LoggedInTestBase {

    private MainActivity openMain() {
        MainActivity main = start(MainActivity.class);
        // Waits until the screen has requested this account's overview, so views are inspected
        // only after the data was asked for; requested matches by path prefix.
        await(() -> requested("GET", "/v2/accounts/" + account.id + "/overview/"));
        return main;
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent from the queue, so a second call yields the
        // following one or null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void switchesTabsAndReportsTheOpenedMainPage() {
        MainActivity main = openMain();
        // The main-page report must reach exactly one; a second report on first open would leave
        // the count at two and time out.
        await(() -> AccountEndpoints.state(server).mainPageOpened.getOrDefault(customer.id, 0) == 1);
        BottomNavigationView left = main.findViewById(R.id.bottom_navigation_left);
        // Item 1 of the left bar shows the credit fragment; item 0 then brings the main fragment
        // back, which must be visible and not merely attached.
        left.setSelectedItemId(left.getMenu().getItem(1).getItemId());
        await(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.Companion.getTAG_FRAGMENT_CREDIT()) != null);
        left.setSelectedItemId(left.getMenu().getItem(0).getItemId());
        await(() -> {
            Fragment account = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Companion.getTAG_FRAGMENT_MAIN());
            return account != null && account.isVisible();
        });
    }

    @Test
    public void opensWhatsNewAndAcknowledgesIt() {
        // A mutable list, because the test waits for the acknowledged action to leave it.
        customer.profile.put("pendingActions", new ArrayList<>(List.of("SHOW_WHATS_NEW")));
        openMain();
        // peek leaves the intent queued for nextStarted; waiting is needed since the prompt
        // follows the profile, which loads off the main thread.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent whatsNew = nextStarted();
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());
        // Running the captured intent starts the screen whose acknowledgement empties
        // pendingActions on the server.
        start(WhatsNewActivity.class, whatsNew);
        await(() -> ((List<?>) customer.profile.get("pendingActions")).isEmpty());
    }

    @Test
    public void tutorialButtonHidesTheTutorialAndAcknowledgesIt() {
        customer.profile.put("pendingActions", new ArrayList<>(List.of("SHOW_TUTORIAL")));
        MainActivity main = openMain();
        View tutorial = main.findViewById(R.id.tutorial_main);
        await(() -> tutorial.getVisibility() == View.VISIBLE);
        click(main, R.id.btn_bottom);
        // Checked without waiting: hiding happens on the click, while the acknowledgement reaches
        // the server later.
        assertEquals(View.GONE, tutorial.getVisibility());
        await(() -> ((List<?>) customer.profile.get("pendingActions")).isEmpty());
    }

    @Test
    public void rateTheAppPromptIsAcknowledgedAndItsNoLeadsToTheFeedbackDialog() {
        customer.profile.put("pendingActions", new ArrayList<>(List.of("RATE_THE_APP")));
        MainActivity main = openMain();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("showHelpUsImproveDialog") != null);
        // Both waits pass before any answer is given, so the prompt is acknowledged when it is
        // shown.
        await(() -> ((List<?>) customer.profile.get("pendingActions")).isEmpty());
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showHelpUsImproveDialog");
        // The lower button is the negative answer, which leads to the dialog tagged
        // openSadToHearDialog.
        prompt.requireDialog().findViewById(R.id.btn_action_lower).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("openSadToHearDialog") != null);
    }

    /** A button built in code takes a prompt's color and type, as the prompts' buttons do, and keeps its text readable. */
    @Test
    public void buttonBuiltInCodeTakesAColorAndAType() {
        ButtonComponent button = new ButtonComponent(openMain());
        button.setText("Rate");
        // Size is read before restyling; equality with zero delta shows color and type leave it
        // unchanged, and the positive check rules out both sizes being zero.
        float size = ((TextView) button.findViewById(R.id.text)).getTextSize();
        button.setColor("blue");
        button.setType("stroke");
        assertEquals(size, ((TextView) button.findViewById(R.id.text)).getTextSize(), 0f);
        assertTrue(size > 0);
    }

    @Test
    public void pushForManualLoyaltyRewardOpensTheLoyaltyCenter() {
        // Only type, ids and text are set; passing the data as the notification extra starts the
        // screen as a tap on the notification would.
        NotificationData data = new NotificationData(customer.id, "1", "manualLoyaltyRewardForCustomer", customer.id, null, null,
                account.id, null, null, null, null, "A reward for you", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null);
        start(MainActivity.class, new Intent(app, MainActivity.class).putExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA, data));
        // The loyalty center must be the first activity started after the main screen's setup.
        assertEquals("fi.elrinix.loyalty.LoyaltyCenterActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void moneyInPushOpensTheTransactionWithItsAmount() {
        // The data message is handed straight to a Robolectric-created service; the salary's
        // filing code names the transaction the notification should open.
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("bank")
                .setData(Map.of("notificationType", "creditTransaction", "notificationId", salary.filingCode, "userId", customer.id,
                        "accountId", account.id, "filingCode", salary.filingCode)).build());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Posting the notification is asynchronous, so the test waits for it.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        NewTransactionDetailsActivity details = start(NewTransactionDetailsActivity.class,
                shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        // Salary is 100.00, so the shown amount contains "100" whatever the decimal format.
        assertTrue(((TransactionDetailsVerticalInfoRowComponent) details.findViewById(R.id.transaction_row__amount)).getValueText().contains("100"));
    }

    /** A details row built in code, without attributes, shows the label and value set on it. */
    @Test
    public void transactionRowBuiltInCodeShowsItsTexts() {
        // Built from code with the main activity as context and no XML attributes.
        TransactionDetailsVerticalInfoRowComponent row = new TransactionDetailsVerticalInfoRowComponent(openMain());
        row.setLabelText("Amount");
        row.setValueText("100,00");
        assertEquals("Amount", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("100,00", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void showsTheBalanceOfTheAccount() {
        MainActivity main = openMain();
        TextView balance = main.findViewById(R.id.tv_current_balance_amount);
        // Balance is 100.00 - 12.50 = 87.50; matching "87" avoids depending on separator or
        // currency format.
        await(() -> balance.getText().toString().contains("87"));
    }

    /**
     * Appends a banner to this customer's list on the server before the screen loads; the map's
     * keys are the fields the server returns, kept in insertion order.
     */
    private Map<String, Object> banner(long id, String action, String destination, boolean canBeClosed) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("bannerId", id);
        b.put("title", "Banner " + id);
        b.put("body", "Body " + id);
        b.put("image", "CARD");
        b.put("action", action);
        b.put("destination", destination);
        b.put("canBeClosed", canBeClosed);
        AccountEndpoints.state(server).banners.computeIfAbsent(customer.id, k -> new ArrayList<>()).add(b);
        return b;
    }

    private View bannerCard(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_swipeable_card);
        // Child 0 exists only once the adapter has items and the pager has built a page, and it is
        // the first banner's card.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        return pager.getChildAt(0);
    }

    @Test
    public void bannerOpensItsViewAndIsClosedOnTheServer() {
        banner(7, "OPEN_APP_VIEW", "ACCOUNT_VIEW", true);
        MainActivity main = openMain();
        View card = bannerCard(main);
        // One progress dot per banner, so a single banner gives one dot.
        await(() -> ((ViewGroup) main.findViewById(R.id.container_progress_dots)).getChildCount() == 1);
        card.performClick();
        // The ACCOUNT_VIEW destination opens the statement screen.
        assertEquals(StatementActivity.class.getName(), nextStarted().getComponent().getClassName());
        card.findViewById(R.id.btn_swipeable_card_close).performClick();
        // Closed banners are stored per customer as Long ids, hence 7L; the empty default keeps
        // the check false until the close arrives.
        await(() -> AccountEndpoints.state(server).closedBanners.getOrDefault(customer.id, java.util.Set.of()).contains(7L));
    }

    @Test
    public void bannerThatCannotBeClosedHasNoCloseButton() {
        banner(8, "OPEN_APP_VIEW", "ACCOUNT_VIEW", false);
        View card = bannerCard(openMain());
        // With canBeClosed false the close button is gone from layout, not only invisible.
        assertEquals(View.GONE, card.findViewById(R.id.btn_swipeable_card_close).getVisibility());
    }

    @Test
    public void sharesTheAccountDetails() {
        MainActivity main = openMain();
        click(main, R.id.card_btn_details);
        // The details button opens the share dialog asynchronously; its view must show the bank's
        // BIC in the SWIFT field.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT) != null);
        View details = main.getSupportFragmentManager().findFragmentByTag(MainFragment.SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT).requireView();
        assertEquals(Bank.BIC, ((TextView) details.findViewById(R.id.swift_textview)).getText().toString());
    }

    /** For a credit customer, My services on the Earn tab opens the services page with the tracking id in its query. */
    @Test
    public void myServicesOpensTheServicesPage() {
        // A credit limit makes the customer a credit customer, which the Earn tab needs before it
        // shows My services.
        server.with(bank -> account.creditLimit = new BigDecimal("1000.00"));
        MainActivity main = openMain();
        BottomNavigationView right = main.findViewById(R.id.bottom_navigation_right);
        // Item 1 of the right bar is the Earn tab.
        right.setSelectedItemId(right.getMenu().getItem(1).getItemId());
        await(() -> main.findViewById(R.id.cv_my_services) != null);
        click(main, R.id.cv_my_services);
        // Both the web view and its first load appear later, so the wait covers each.
        await(() -> main.findViewById(R.id.webview) != null && shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("more", page.getQueryParameter("tab"));
        // The tracking id sent to the page equals the loaded profile's user id.
        assertEquals(service().getAccountService().getProfile().getUserId(), page.getQueryParameter("user_track_id"));
    }

    @Test
    public void webPageBannerOpensTheWebViewBehindThePin() {
        // The destination has no scheme; only its suffix is checked, so the app may add one.
        banner(9, "OPEN_WEBPAGE", "example.org/offer", true);
        bannerCard(openMain()).performClick();
        Intent web = nextStarted();
        // A web-page banner goes through the PIN-guarded web view rather than the plain one.
        assertEquals(WebViewWithPassCodeActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("example.org/offer"));
        // Starting it with the captured intent shows the screen sets up from that intent.
        assertNotNull(start(WebViewWithPassCodeActivity.class, web));
    }
}
