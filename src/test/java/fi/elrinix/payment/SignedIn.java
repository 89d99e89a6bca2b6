package fi.elrinix.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ee.valnoria.networkv2.service.Networking;
import ee.valnoria.networkv2.service.object.NetworkCreds;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;
import ee.valnoria.networkv2.service.util.NetworkUtil;
import fi.elrinix.CustomApplication;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.MainRepository;
import fi.elrinix.run.StartApp;
import fi.elrinix.service.CustomService;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.BankServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The state that the app's start leaves for a signed-in customer: the bank stand-in runs with the customer and an
 * account, the app points at it through its own setting, the customer's tokens are saved and the installation key is
 * known to the bank (as after a confirmed login); the app is started from the launcher, and its splash opens the
 * main screen, which has loaded the profile and the account's balance.
 */
final class SignedIn implements AutoCloseable {
    final BankServer server = new BankServer();
    final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
    final Bank.Customer customer;
    final Bank.Account account;
    /** The main screen that the start opened. */
    final MainActivity main;

    SignedIn(String balance, String creditLimit) throws Exception {
        this(balance, creditLimit, s -> { });
    }

    /** As above, with what happened at the bank before the app starts (atTheBank). */
    SignedIn(String balance, String creditLimit, java.util.function.Consumer<SignedIn> atTheBank) throws Exception {
        server.start();
        customer = server.bank.addCustomer("+358401234567");
        customer.firstName = "Anna";
        customer.lastName = "Virtanen";
        customer.verified = true;
        customer.setPin("1234");
        account = server.bank.openAccount(customer);
        account.balance = new BigDecimal(balance);
        account.creditLimit = new BigDecimal(creditLimit);
        atTheBank.accept(this);
        // a new process has no FileProvider paths cached; the test JVM keeps the previous test's, whose folders are gone
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        StartApp.installProviders(app);
        Networking.INSTANCE.initService(app, server.url());
        // what a login on this device left: its installation key known to the bank, the tokens saved
        server.registerInstallationKey(NetworkUtil.INSTANCE.getInstallationKey(app));
        NetworkCreds creds = BankServer.GSON.fromJson(BankServer.GSON.toJson(server.issueTokens(customer)), NetworkCreds.class);
        NetworkSharedPrefHelper.Companion.setCreds(app, creds);
        // a new process holds no profile of an earlier test's customer
        MainRepository.INSTANCE.clearCachedData();
        // the start: the splash builds the app's services, loads the profile and opens the main screen,
        // which loads the selected account's balance
        StartApp.startActivity(StartApp.launcherIntent(app));
        Intent next = StartApp.nextStartedActivity(app, StartApp.SCREEN_WAIT_MS);
        if (next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError("the start opened " + next);
        }
        main = (MainActivity) StartApp.startActivity(next);
        // an earlier test's late answer may reach the shared repository first: wait for this account's own
        await(() -> MainRepository.INSTANCE.getSelectedAccount() != null && MainRepository.INSTANCE.getSelectedAccountBalance() != null
                && new BigDecimal(MainRepository.INSTANCE.getSelectedAccountBalance().getBalance()).compareTo(account.balance) == 0
                && new BigDecimal(MainRepository.INSTANCE.getSelectedAccountBalance().getAvailable()).compareTo(account.balance.add(account.creditLimit)) == 0);
    }

    CustomService service() {
        return app.getCustomService();
    }

    /** A customer of this bank to pay to. */
    Bank.Account otherAccount() {
        Bank.Customer other = server.bank.addCustomer("+358409999999");
        other.firstName = "Ville";
        return server.bank.openAccount(other);
    }

    /** Starts the activity of the intent as Android does (finished ones are destroyed first). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            return (T) StartApp.startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return start(intent.setClass(RuntimeEnvironment.getApplication(), type));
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

    /** Waits until the app starts an activity of the type (skipping others it started), and returns its intent. */
    Intent started(Class<? extends Activity> type) throws InterruptedException {
        return next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /** Waits until the app shares a text (ACTION_SEND), and returns the text. */
    String shared() throws InterruptedException {
        return next(i -> Intent.ACTION_SEND.equals(i.getAction())).getStringExtra(Intent.EXTRA_TEXT);
    }

    private Intent next(java.util.function.Predicate<Intent> wanted) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) return (found[0] = i) != null;
            }
            return false;
        });
        return found[0];
    }

    /** Types the text into the field key by key, as the keyboard does (at the cursor, which the field may move). */
    static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            int start = Math.max(field.getSelectionStart(), 0), end = Math.max(field.getSelectionEnd(), 0);
            field.getText().replace(Math.min(start, end), Math.max(start, end), String.valueOf(c));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The first view under root whose text contains the given text, or null. */
    static View find(View root, String text) {
        return find(root, text, false);
    }

    static View find(View root, String text, boolean exact) {
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.trim().equalsIgnoreCase(text) : shown.contains(text)) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text (a label that is just the text, else one that holds it): its view or the nearest clickable parent. */
    static void click(View root, String text) {
        View v = find(root, text, true) != null ? find(root, text, true) : find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the latest dialog shows the text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    @Override
    public void close() {
        server.stop();
    }
}
