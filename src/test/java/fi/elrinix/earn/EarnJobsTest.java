/*
 * Robolectric tests that drive the earn hub, loyalty, marketplace, onboarding, profile and
 * settings screens against the stubbed `server`. Each test first sets the stub's state: loyalty
 * flags, profile fields, booked payments. Only then does it open a screen, wait with `await` and
 * check views, queued intents or what the stub recorded. The helpers work together: `find` and
 * `tap` locate views by their text, `dialog` returns the showing dialog's view tree, and
 * `nextStarted` and `openedUrl` drain the queue of started activities. `profileField` changes the
 * customer on the stub and makes the app load the profile again, so a screen opened afterwards
 * sees the change.
 */
package fi.elrinix.earn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import fi.elrinix.R;
import fi.elrinix.activity.BalanceShowHideActivity;
import fi.elrinix.activity.SettingsActivity;
import fi.elrinix.avatar.CroppedImageActivity;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.loyalty.LoyaltyCenterActivity;
import fi.elrinix.loyalty.LoyaltyOptInActivity;
import fi.elrinix.loyalty.LoyaltyRewardsListActivity;
import fi.elrinix.loyalty.service.LoyaltyRepository;
import fi.elrinix.main.LoggedInTestBase;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.MainRepository;
import fi.elrinix.marketingconsents.MarketingConsentsActivity;
import fi.elrinix.marketplace.MarketPlaceActivity;
import fi.elrinix.marketplace.MarketPlaceOfferActivity;
import fi.elrinix.marketplace.MarketPlaceOptInActivity;
import fi.elrinix.marketplace.MarketplaceOverviewPresenter;
import fi.elrinix.marketplace.MarketplaceSettingsActivity;
import fi.elrinix.marketplace.service.MarketPlaceOffersData;
import fi.elrinix.marketplace.service.MarketPlaceRepository;
import fi.elrinix.newprofile.ProfileActivity;
import fi.elrinix.newprofile.service.UserProfileRepository;
import fi.elrinix.onboarding.OnBoardingActivity;
import fi.elrinix.profile.general.GeneralActivity;
import fi.elrinix.service.images.ImageUploadService;
import fi.elrinix.settings.currencyexchange.CurencyExchangeRatesActivity;
import fi.elrinix.signup.pin.PinCodeActivity;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.stub.EarnEndpoints;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.view.components.CheckBoxRowComponent;
import fi.elrinix.view.components.EditTextWithHintComponent;
import fi.elrinix.view.components.SubMenuToggleComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earn, loyalty and marketplace, and profile and settings, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class EarnJobsTest extends LoggedInTestBase {

    /**
     * The repositories are singletons kept across tests, so their caches are cleared to make each
     * test load the server state it set up.
     */
    @Before
    public void forgetCachedData() {
        LoyaltyRepository.INSTANCE.clearCachedData();
        MarketPlaceRepository.INSTANCE.clearCachedData();
        UserProfileRepository.INSTANCE.clearCachedData();
    }

    // --- helpers ---

    private static View find(View root, String text) {
        // Depth-first in child order; returns the first `TextView` whose text contains the given
        // text, so a short label can match a longer one.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the view that shows the text, or its nearest clickable parent. */
    private static void tap(View root, String text) {
        // Fails with the missing text in the message instead of a null pointer.
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Runs the work the click posted, so its results are visible to the next line.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Asserts that the most recent dialog exists and is still showing, and returns its decor view
     * so `find` and `findViewById` can search it.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /**
     * Unlike a head-only check, this drains the queue on each poll and drops starts of other
     * classes until one of the wanted class turns up. The one-element array lets the lambda hand
     * the intent out; the assignment inside the comparison is always non-null, so a match ends the
     * wait.
     */
    private Intent nextStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    private String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** Puts a profile field on the server and lets the app load the profile again. */
    private void profileField(String field, Object value) {
        // Clearing the cached profile before requesting it again makes the `await` below wait for
        // the reloaded profile rather than the old one.
        customer.profile.put(field, value);
        service().getAccountService().setProfile(null);
        service().getAccountService().requestProfile(false);
        await(() -> service().getAccountService().getProfile() != null);
        // Only a `ProfileV2` is handed to `MainRepository`; any other profile type leaves it
        // unchanged.
        if (service().getAccountService().getProfile() instanceof ProfileV2)
            MainRepository.INSTANCE.setProfile((ProfileV2) service().getAccountService().getProfile());
    }

    /**
     * Books `times` outgoing payments to the named payee: the amount is negated, so "10.00"
     * becomes a -10.00 booking each time.
     */
    private void pay(int times, String amount, String to) {
        server.with(bank -> {
            for (int i = 0; i < times; i++) bank.book(account, new BigDecimal(amount).negate(), to, "FI2112345600000785", "Payment");
        });
    }

    /**
     * Turns loyalty on in the stub. `sinceFilingCode` takes a fresh bank id parsed as a long, so
     * `newId` must return digits. The tests call `pay` only after this.
     */
    private EarnEndpoints.Loyalty optedInToLoyalty() {
        EarnEndpoints.Loyalty l = EarnEndpoints.loyalty(server, customer);
        server.with(bank -> { l.enabled = true; l.sinceFilingCode = Long.parseLong(bank.newId()); });
        return l;
    }

    /**
     * Item 1 of the right bar is the earn hub; the wait ends once the app has requested the
     * customer's loyalty data.
     */
    private MainActivity earnTab() {
        MainActivity main = start(MainActivity.class);
        BottomNavigationView right = main.findViewById(R.id.bottom_navigation_right);
        right.setSelectedItemId(right.getMenu().getItem(1).getItemId());
        ShadowLooper.idleMainLooper();
        await(() -> requested("GET", "/cust/" + customer.id + "/loyalty"));
        return main;
    }

    // --- earn, loyalty and marketplace ---

    @Test
    public void earnHubOffersToJoinLoyaltyAndMarketplace() {
        MainActivity main = earnTab();
        // A customer who never opted in sees the join buttons, not the collect-more button.
        await(() -> main.findViewById(R.id.btn_loyalty_opt_out).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.btn_collect_more).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_see_offers_opt_out).getVisibility());
    }

    @Test
    public void earnHubShowsTheStampsOfAnOptedInCustomer() {
        optedInToLoyalty();
        // By the rule stated in the loyalty center test, 5 payments give one stamp and 5 x 10.00 =
        // 50 spent gives none, so the card reads 1/10.
        pay(5, "10.00", "Cafe Aroma");
        MainActivity main = earnTab();
        await(() -> "1/10".equals(text(main, R.id.tv_stamp_progress)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_collect_more).getVisibility());
    }

    @Test
    public void loyaltyCenterShowsStampsEventsAndRewards() {
        optedInToLoyalty();
        pay(20, "100.00", "Kauppa Oy");
        LoyaltyCenterActivity center = start(LoyaltyCenterActivity.class);
        // 20 payments give 4 stamps and 2000 spent 20: two full cards and 4 stamps on the next
        await(() -> "4/10".equals(text(center, R.id.tv_stamp_progress)));
        // Two rows explain how stamps are earned.
        assertEquals(2, ((LinearLayout) center.findViewById(R.id.ll_how_to_earn_stamps)).getChildCount());
        // The two full cards are the two pending rewards.
        assertTrue(text(center, R.id.tv_reward_normal_text_2).contains("2 rewards pending"));
        assertTrue(text(center, R.id.tv_fi_legal_text).contains("12"));
        click(center, R.id.rl_container_pending_rewards);
        // Tapping the pending rewards starts the list screen, which is then launched from the
        // recorded intent.
        Activity list = start(LoyaltyRewardsListActivity.class, nextStarted(LoyaltyRewardsListActivity.class));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_rewards)).getAdapter().getItemCount());
    }

    @Test
    public void optsInToAndOutOfLoyalty() {
        LoyaltyOptInActivity optIn = start(LoyaltyOptInActivity.class);
        click(optIn, R.id.btn__opt_in);
        await(() -> EarnEndpoints.loyalty(server, customer).enabled && optIn.isFinishing());
        // Joining finishes the opt-in screen with `RESULT_OK`, and the stub has loyalty enabled.
        assertEquals(Activity.RESULT_OK, shadowOf(optIn).getResultCode());

        LoyaltyCenterActivity center = start(LoyaltyCenterActivity.class);
        // A fresh member has no stamps yet.
        await(() -> "0/10".equals(text(center, R.id.tv_stamp_progress)));
        click(center, R.id.tv_loyalty_center__opt_out);
        // The lower button of the confirmation dialog confirms leaving; the center closes once the
        // stub has loyalty off.
        dialog().findViewById(R.id.btn_action_lower).performClick();
        await(() -> !EarnEndpoints.loyalty(server, customer).enabled && center.isFinishing());
    }

    @Test
    public void blockedLoyaltyShowsTheCodesMessage() {
        // The block is set straight on the stub's loyalty object before the screen opens.
        EarnEndpoints.loyalty(server, customer).adminBlocked = true;
        LoyaltyOptInActivity optIn = start(LoyaltyOptInActivity.class);
        click(optIn, R.id.btn__opt_in);
        // The dialog must exist before `dialog()` is called, since `dialog()` asserts it is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && find(dialog(), "has been blocked") != null);
        // A blocked customer stays out of loyalty.
        assertFalse(EarnEndpoints.loyalty(server, customer).enabled);
    }

    @Test
    public void browsesPersonalOffersCategoriesAndSearch() {
        // Opts the customer in to the marketplace, so the offers button leads to the overview.
        profileField("marketplaceOptedIn", true);
        // The single payment to this store is what gives the customer one personal offer banner.
        pay(1, "30.00", "Prisma");
        MainActivity main = earnTab();
        click(main, R.id.btn_see_offers);
        // the overview's banners are the customer's own offers: the store that the customer paid
        RecyclerView.Adapter<?>[] banners = new RecyclerView.Adapter<?>[1];
        await(() -> {
            View pager = main.findViewById(R.id.vp_marketplace_banners);
            // The pager may not be inflated yet, so a missing view counts as no adapter.
            banners[0] = pager == null ? null : ((androidx.viewpager2.widget.ViewPager2) pager).getAdapter();
            return banners[0] != null && banners[0].getItemCount() == 1;
        });
        click(main, R.id.tv_categories_list_explore_all);
        MarketPlaceActivity offers = start(MarketPlaceActivity.class, nextStarted(MarketPlaceActivity.class));
        // The full list shows its offer count once it has loaded.
        await(() -> find(offers.getWindow().getDecorView(), "5 offers") != null);
        click(offers, R.id.btn_marketplace_search);
        ((SearchView) offers.findViewById(R.id.search_view)).setQuery("gym", false);
        // the list empties while the search is under way
        await(() -> find(offers.getWindow().getDecorView(), "Gym month") != null && find(offers.getWindow().getDecorView(), "City break") == null);
    }

    /** The offers overview, left for the earn hub and opened again, leaves no presenter of it behind in the marketplace service. */
    @Test
    public void leftOffersOverviewKeepsNoListener() {
        // Opened and left twice, so a listener left behind by either visit would show.
        profileField("marketplaceOptedIn", true);
        MainActivity main = earnTab();
        for (int i = 0; i < 2; i++) {
            click(main, R.id.btn_see_offers);
            await(() -> main.findViewById(R.id.vp_marketplace_banners) != null);
            // Back from the overview returns to the hub, which no longer has the banner pager.
            main.onBackPressed();
            await(() -> main.findViewById(R.id.vp_marketplace_banners) == null);
        }
        // `getEnclosingClass` catches listeners declared inside the presenter, such as inner or
        // anonymous classes, which an `instanceof` check on the presenter would miss.
        assertFalse(service().getMarketPlaceService().getListeners().stream()
                .anyMatch(l -> l.getClass().getEnclosingClass() == MarketplaceOverviewPresenter.class));
    }

    /**
     * Builds an offer in which only the id varies between tests, and opens its screen with it as
     * the extra.
     */
    private MarketPlaceOfferActivity offer(String id) {
        MarketPlaceOffersData.Offer offer = new MarketPlaceOffersData.Offer("Two nights for the price of one", null, null, id, null, "Finnair", "City break");
        return start(MarketPlaceOfferActivity.class, new Intent(app, MarketPlaceOfferActivity.class).putExtra(MarketPlaceOfferActivity.Companion.getARG_OFFER(), offer));
    }

    /**
     * Drains every queued start on each poll and keeps the last view intent seen, so starts of
     * other kinds are dropped.
     */
    private Uri openedUrl() {
        Intent[] view = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) view[0] = i;
            return view[0] != null;
        });
        return view[0].getData();
    }

    @Test
    public void opensAnOfferThroughItsGeneratedUrl() {
        profileField("marketplaceOptedIn", true);
        click(offer("3"), R.id.btn_offer);
        Uri url = openedUrl();
        // Each stub entry holds the offer id at index 1 and the generated link at index 2; the
        // newest entry belongs to this tap.
        List<String[]> generated = EarnEndpoints.state(server).generatedUrls;
        assertEquals(url.toString(), generated.get(generated.size() - 1)[2]);
        // The link was generated for offer "3", the one that was tapped.
        assertEquals("3", generated.get(generated.size() - 1)[1]);
    }

    @Test
    public void offerAsksToJoinFirstAndCanBeTakenWithoutJoining() {
        // The customer has not joined the marketplace, so taking the offer first asks to join.
        click(offer("4"), R.id.btn_offer);
        assertNotNull(find(dialog(), "Join and get the offer"));
        // The lower button takes the offer without joining.
        dialog().findViewById(R.id.btn_action_lower).performClick();
        // Without joining, the offer still opens, through a link with a `ref` parameter.
        assertTrue(openedUrl().toString().contains("/mp/offer/4?ref="));
        // Taking the offer left the customer out of the marketplace.
        assertFalse(Boolean.TRUE.equals(customer.profile.get("marketplaceOptedIn")));
    }

    @Test
    public void optsInToAndOutOfTheMarketplace() {
        MarketPlaceOptInActivity optIn = start(MarketPlaceOptInActivity.class);
        click(optIn, R.id.btn_start_shopping);
        // Waits until the stub has the opt-in and the screen is closing.
        await(() -> Boolean.TRUE.equals(customer.profile.get("marketplaceOptedIn")) && optIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(optIn).getResultCode());

        // The settings screen reads the profile the app holds, so that profile is reloaded with
        // the opt-in first.
        profileField("marketplaceOptedIn", true);
        MarketplaceSettingsActivity settings = start(MarketplaceSettingsActivity.class);
        // The opt-out link is shown only to a customer who has joined.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_mp_settings__opt_out).getVisibility());
        click(settings, R.id.tv_mp_settings__opt_out);
        dialog().findViewById(R.id.btn_action_lower).performClick();
        await(() -> Boolean.FALSE.equals(customer.profile.get("marketplaceOptedIn")) && settings.isFinishing());
    }

    @Test
    public void onboardingTourWalksThreeStepsAndFinishes() {
        // The name, balance, credit and currency extras feed the tour's pages.
        OnBoardingActivity tour = start(OnBoardingActivity.class, new Intent(app, OnBoardingActivity.class)
                .putExtra(OnBoardingActivity.Companion.getEXTRA_NAME(), "Anna")
                .putExtra(OnBoardingActivity.Companion.getEXTRA_CURRENT_BALANCE(), "87.50")
                .putExtra(OnBoardingActivity.Companion.getEXTRA_AVAILABLE_CREDIT(), "500")
                .putExtra(OnBoardingActivity.Companion.getEXTRA_CURRENCY(), "EUR"));
        assertEquals("Available credit", text(tour, R.id.tv_title));
        // Each bottom-button press moves one step: available credit, then current balance, then
        // pay and top up.
        click(tour, R.id.btn_bottom);
        assertEquals("Current balance", text(tour, R.id.tv_title));
        click(tour, R.id.btn_bottom);
        assertEquals("Pay and top up", text(tour, R.id.tv_title));
        // The third press ends the tour, finishing it with `RESULT_OK`.
        click(tour, R.id.btn_bottom);
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
    }

    // --- profile and settings ---

    private ProfileActivity profile() {
        // The profile screen is reached through the main screen's profile button, once the main
        // screen has a profile.
        MainActivity main = start(MainActivity.class);
        await(() -> MainRepository.INSTANCE.getProfile() != null);
        click(main, R.id.iv_btn_profile);
        ProfileActivity profile = start(ProfileActivity.class, nextStarted(ProfileActivity.class));
        // The customer number matching the stub's id shows that the profile data has loaded.
        await(() -> text(profile, R.id.tv_customer_number).equals(customer.id));
        return profile;
    }

    @Test
    public void profileShowsTheCustomersData() {
        ProfileActivity profile = profile();
        assertEquals("Anna Virtanen", text(profile, R.id.tv_profile_user_name));
        assertEquals(account.iban, text(profile, R.id.tv_profile_iban));
        // The seeded customer has no email and no marketing answer.
        assertEquals("No email added", text(profile, R.id.tv_email));
        assertEquals("Not given", text(profile, R.id.tv_marketing_communication));
    }

    /**
     * Idles after typing so the dialog's validation updates the button and hint before the next
     * check.
     */
    private void typeEmail(String email) {
        ((EditTextWithHintComponent) dialog().findViewById(R.id.et_email)).getEditText().setText(email);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changesTheEmailAndResendsItsConfirmationOncePerHalfMinute() {
        ProfileActivity profile = profile();
        click(profile, R.id.iv_email);
        // The dialog refuses this address: the save button is off and the hint says why.
        typeEmail("anna@example");
        assertFalse(dialog().findViewById(R.id.btn_action_lower).isEnabled());
        assertEquals("Invalid email", ((TextInputLayout) dialog().findViewById(R.id.text_input_layout)).getHint().toString());
        typeEmail("anna@example.com");
        dialog().findViewById(R.id.btn_action_lower).performClick();
        // Saving updates both the screen and the stub's customer, and the new address is shown as
        // unconfirmed.
        await(() -> "anna@example.com".equals(text(profile, R.id.tv_email)));
        assertEquals("anna@example.com", customer.email);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_email_not_confirmed).getVisibility());

        // The stub's list of confirmations already holds the one sent by the email change.
        List<String> sent = EarnEndpoints.state(server).confirmationsSent.get(customer.id);
        click(profile, R.id.ll_email_not_confirmed);
        // The first resend makes 2 sends and shows the sent message.
        await(() -> sent.size() == 2 && find(profile.getWindow().getDecorView(), "confirmation email was sent") != null);
        click(profile, R.id.ll_email_not_confirmed);
        // A second tap half a second later sends nothing, so the count stays 2.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, sent.size());
    }

    @Test
    public void savesMarketingConsentsAndUnlocksPartnerOffersWithAChannel() {
        MarketingConsentsActivity consents = start(MarketingConsentsActivity.class);
        CheckBoxRowComponent partner = consents.findViewById(R.id.cb_partner_offers);
        // Partner offers start locked while no channel is chosen.
        await(() -> !partner.isCbClickable());
        CheckBoxRowComponent email = consents.findViewById(R.id.cb_email);
        // The box is pressed before the click, as a finger would press it.
        email.getCheckBox().setPressed(true);
        email.getCheckBox().performClick();
        // Choosing the email channel unlocks partner offers.
        assertTrue(partner.isCbClickable());
        click(consents, R.id.btn_save);
        // The wait ends once the save has reached the stub; email is then given and partner
        // offers, left unticked, are not.
        await(() -> consentGiven("MARKETING_IPFD"));
        assertTrue(consentGiven("MARKETING_EMAIL"));
        assertFalse(consentGiven("MARKETING_3RD_PARTY"));
    }

    /**
     * The stub keeps consents per customer, then per type; a missing customer or type counts as
     * not given.
     */
    private boolean consentGiven(String type) {
        Map<String, Object> consent = EarnEndpoints.state(server).consents.getOrDefault(customer.id, Map.of()).get(type);
        return consent != null && Boolean.TRUE.equals(consent.get("consentGiven"));
    }

    private SettingsActivity settings() {
        SettingsActivity settings = start(SettingsActivity.class);
        // Gives the settings screen 200 ms of main-thread time to load before it is used.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return settings;
    }

    @Test
    public void settingsKeepNotificationsAndChangeTheLanguage() {
        // A customer from this country with these three languages makes the language choice offer
        // Russian.
        customer.country = "LV";
        SharedPrefHelper.setAvailableLanguagesList(app, new ArrayList<>(List.of("lv", "ru", "en")));
        SettingsActivity settings = settings();
        ((SubMenuToggleComponent) settings.findViewById(R.id.notifications)).toggleButton.performClick();
        assertFalse(SharedPrefHelper.getNotificationsEnabled(app));
        tap(settings.getWindow().getDecorView(), "Change language");
        tap(dialog(), "Russian");
        // Choosing Russian changes the language on the stub and then restarts the app from the
        // splash screen.
        await(() -> "ru".equals(customer.language));
        nextStarted(SplashActivity.class);
    }

    @Test
    public void hidesTheBalance() {
        BalanceShowHideActivity balance = start(BalanceShowHideActivity.class);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        String userId = service().getAccountService().getProfile().getUserId();
        // The balance is visible per user until changed.
        assertTrue(SharedPrefHelper.isBalanceVisible(app, userId));
        ((SubMenuToggleComponent) balance.findViewById(R.id.setting)).toggleButton.performClick();
        // The toggle takes effect only once changes are saved.
        click(balance, R.id.btn_save_changes);
        assertFalse(SharedPrefHelper.isBalanceVisible(app, userId));
    }

    @Test
    public void mailsTheStatementOfFeesOfThePeriod() throws Exception {
        // A 5.00 fee for a virtual card is booked today, inside the period picked below.
        server.with(bank -> bank.book(account, new BigDecimal("-5.00"), "Card", null, "Virtual card"));
        SettingsActivity settings = settings();
        tap(settings.getWindow().getDecorView(), "Statement of fees");
        View period = dialog();
        // The period runs from 7 days ago to today.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -7);
        click(period, R.id.rl_date_from_container);
        pickDate(from);
        click(period, R.id.rl_date_to_container);
        pickDate(Calendar.getInstance());
        click(period, R.id.tv_btn_apply_export);
        Intent[] chooser = new Intent[1];
        // Polls until a chooser is the next start; each poll takes one start off the queue.
        await(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Uri pdf = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String content = new String(readAll(pdf), StandardCharsets.ISO_8859_1);
        // The attached file is a PDF that lists the fee as "Virtual card  5.00 EUR" and no
        // "Coffee" line.
        assertTrue(content.startsWith("%PDF") && content.contains("Virtual card  5.00 EUR") && !content.contains("Coffee"));
    }

    /**
     * The latest dialog must be the date picker; its date is set, then confirmed with the positive
     * button.
     */
    private static void pickDate(Calendar date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private byte[] readAll(Uri uri) throws Exception {
        // The export may be handed over as a file path or as a content URI, so both are read.
        return "file".equals(uri.getScheme()) ? Files.readAllBytes(new File(uri.getPath()).toPath())
                : app.getContentResolver().openInputStream(uri).readAllBytes();
    }

    @Test
    public void showsTheFirstExchangeRatesAndThenAll() {
        CurencyExchangeRatesActivity rates = start(CurencyExchangeRatesActivity.class);
        LinearLayout rows = rates.findViewById(R.id.ll_container_exchange_rates);
        // The screen first shows 4 rows.
        await(() -> rows.getChildCount() == 4);
        // The first row's markup reads "0.60 %".
        assertEquals("0.60 %", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_markup)).getText().toString());
        click(rates, R.id.tv_toggle_currency_rates_length);
        // The toggle expands the list to 7 rows.
        await(() -> rows.getChildCount() == 7);
    }

    @Test
    public void opensThePriceListAndTheLegalPages() {
        SettingsActivity settings = settings();
        tap(settings.getWindow().getDecorView(), "Price list");
        // Only checks that some screen was started, not which one.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        GeneralActivity general = start(GeneralActivity.class);
        tap(general.getWindow().getDecorView(), "Terms");
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /** MediaStore's getBitmap as Android has it, the decoded picture (Robolectric's gives a blank 100x100 one). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * Decodes the stream behind the URI, so the crop screen gets the picture's real size; the
         * stream is closed afterwards, and undecodable data gives null.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = DecodingMediaStore.class)
    public void showsTheCroppedAvatarAndUploadsIt() throws Exception {
        File file = new File(app.getCacheDir(), "avatar.png");
        // A 40x30 picture is written to the cache as a PNG and passed to the crop screen as a file
        // URI.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
        Uri uri = Uri.fromFile(file);
        CroppedImageActivity crop = start(CroppedImageActivity.class, new Intent(app, CroppedImageActivity.class).putExtra(CroppedImageActivity.EXTRA_URI, uri));
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.image_result)).getDrawable()).getBitmap();
        // The crop is square on the shorter side, so 40x30 gives 30x30.
        assertEquals(30, shown.getWidth());
        assertEquals(30, shown.getHeight());
        click(crop, R.id.button_upload);
        // Upload starts the image service with the avatar action and the original file URI.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(ImageUploadService.ACTION_UPLOAD_AVATAR, upload.getAction());
        assertEquals(uri, upload.getParcelableExtra(ImageUploadService.EXTRA_FILE_URI));
    }

    @Test
    public void settingUpThePinOpensThePinScreen() {
        SettingsActivity settings = settings();
        tap(settings.getWindow().getDecorView(), "Set up PIN code");
        // Only the class of the started PIN screen is checked; it is not launched.
        nextStarted(PinCodeActivity.class);
    }
}
