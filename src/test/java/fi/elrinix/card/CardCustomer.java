package fi.elrinix.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ee.valnoria.networkv2.service.Networking;
import ee.valnoria.networkv2.service.object.NetworkCreds;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;
import ee.valnoria.networkv2.service.util.NetworkUtil;
import fi.elrinix.CustomApplication;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.MainRepository;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.run.StartApp;
import fi.elrinix.service.CustomService;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.BankServer;
import fi.elrinix.stub.CardEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The state that the app's start leaves for a signed-in customer (the bank stand-in with the customer, an account
 * and its cards; the app's tokens, installation key, profile and account overview), and the card centre's choice of
 * a card (CardRepository.selectedCard), which the card screens start from.
 */
final class CardCustomer implements AutoCloseable {
    static final String PIN = "1234";
    final BankServer server = new BankServer();
    final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
    final Bank.Customer customer;
    final Bank.Account account;
    /** The main screen that the start opened. */
    MainActivity main;

    /** The customer, whose app has started. */
    CardCustomer(String balance) throws Exception {
        this(true, balance);
    }

    /** The customer at the bank, before the app starts (open() starts it). */
    static CardCustomer atTheBank(String balance) throws Exception {
        return new CardCustomer(false, balance);
    }

    private CardCustomer(boolean open, String balance) throws Exception {
        server.start();
        customer = server.bank.addCustomer("+358401234567");
        customer.firstName = "Anna";
        customer.lastName = "Virtanen";
        customer.verified = true;
        customer.setPin(PIN);
        account = server.bank.openAccount(customer);
        account.balance = new BigDecimal(balance);
        if (open) open();
    }

    /** The app's start on this device after a login, with the bank's state as it is now. */
    void open() throws Exception {
        StartApp.installProviders(app);
        Networking.INSTANCE.initService(app, server.url());
        // what a login on this device left: its installation key known to the bank, the tokens saved
        server.registerInstallationKey(NetworkUtil.INSTANCE.getInstallationKey(app));
        NetworkSharedPrefHelper.Companion.setCreds(app,
                BankServer.GSON.fromJson(BankServer.GSON.toJson(server.issueTokens(customer)), NetworkCreds.class));
        // a new process holds no profile of an earlier test's customer, and a fresh card repository
        MainRepository.INSTANCE.clearCachedData();
        CardRepository r = CardRepository.INSTANCE;
        r.clearCachedData();
        r.addListener(null);
        r.setSelectedCard(null);
        r.setCardList(null);
        r.setRequest3dsId(null);
        r.setCardTypeToOrder(null);
        r.setDeliveryMethod(null);
        r.setCardHolderName(null);
        r.setCardIdNotSeenActivateCardSuccess(null);
        r.setCardActivatedDialogShownCardId(null);
        r.setCardSecurityNotificationData(null);
        r.setCardOrderingFromBanner(false);
        r.setCardOrderingFromBannerSuccess(false);
        r.setCardOrderingFlowAfterNewSignUp(false);
        r.setSkipReviewGreetingTextDialog(false);
        r.setStartOrderNewDebitCardFlow(false);
        r.setCloseCardOrderingFlow(false);
        r.setAvailableCardsToOrderData(null);
        r.setSelectedCardGreetingText(null);
        r.setCardActivatedDialogShown(true);
        // the start: the splash builds the services, loads the profile and opens the main screen
        StartApp.startActivity(StartApp.launcherIntent(app));
        Intent next = StartApp.nextStartedActivity(app, StartApp.SCREEN_WAIT_MS);
        if (next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()))
            throw new AssertionError("the start opened " + next);
        main = (MainActivity) StartApp.startActivity(next);
        // an earlier test's late answer may reach the shared repository first: wait for this account's own
        await(() -> MainRepository.INSTANCE.getSelectedAccount() != null && MainRepository.INSTANCE.getSelectedAccountBalance() != null
                && new BigDecimal(MainRepository.INSTANCE.getSelectedAccountBalance().getBalance()).compareTo(account.balance) == 0);
    }

    CustomService service() {
        return app.getCustomService();
    }

    CardEndpoints.Card issue(String type, String status) {
        return CardEndpoints.issueCard(server, customer, account, type, status);
    }

    /** The card as the app loaded it, chosen in the card centre. */
    Card select(CardEndpoints.Card card) throws InterruptedException {
        service().getCardService().getCardsList(service().getAccountService().getSelectedAccount());
        await(() -> service().getCardService().getCardById(card.cardId) != null);
        Card chosen = service().getCardService().getCardById(card.cardId);
        CardRepository.INSTANCE.setSelectedCard(chosen);
        return chosen;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Runs the main looper until the condition holds (the bank answers on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until the bank has had no new request for 30 rounds (1.5 s on the looper's clock): the
     * screen has loaded and shown what it asked for, as before a customer's first tap (the card centre rebuilds its
     * pages on a card list that comes more than a second after the one before).
     */
    void settle() throws InterruptedException {
        int seen = -1;
        for (int quiet = 0; quiet < 30; quiet++) {
            int n;
            synchronized (server.log) { n = server.log.size(); }
            if (n != seen) { seen = n; quiet = 0; }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Waits until the app starts an activity of the type (skipping others), and returns its intent. */
    Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    /** The PIN screen that the activity (or its fragment) asked for answers that the customer's PIN passed. */
    static void pinPasses(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; )
                if (r.intent.getComponent().getClassName().equals(PinCodeTransactionActivity.class.getName())) return (asked[0] = r) != null;
            return false;
        });
        shadowOf(activity).receiveResult(asked[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE, PIN));
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root whose text contains the given text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the text: the view that shows it or the nearest clickable parent. */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(View field, String text) {
        EditText edit = field instanceof EditText ? (EditText) field : firstEditText(field);
        edit.setText(text);
        ShadowLooper.idleMainLooper();
    }

    static EditText firstEditText(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The dialog on top, once it shows the text. */
    static View dialogWith(String text) throws InterruptedException {
        View[] found = new View[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), text)) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    boolean requested(String method, String path) {
        synchronized (server.log) {
            return server.log.stream().anyMatch(r -> r.method.equals(method) && r.path.equals(path));
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
