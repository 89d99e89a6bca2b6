package fi.elrinix.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import ee.valnoria.networkv2.service.Networking;
import ee.valnoria.networkv2.service.object.NetworkCreds;
import ee.valnoria.networkv2.service.util.InstallationKeyIdUtil;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;

import fi.elrinix.CustomApplication;
import fi.elrinix.run.StartApp;
import fi.elrinix.service.CustomService;
import fi.elrinix.stub.Bank;
import fi.elrinix.stub.BankServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/**
 * The state that the start leaves for a verified customer who logged in: the stand-in server holds the customer
 * with one account and two transactions, the app holds the customer's tokens and installation key, its services
 * and the loaded profile.
 */
public abstract class LoggedInTestBase {
    protected BankServer server;
    protected Bank.Customer customer;
    protected Bank.Account account;
    protected Bank.Transaction salary, coffee;
    protected CustomApplication app;

    @Before
    public void logIn() throws Exception {
        server = new BankServer().start();
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        forgetFileProviderPaths();
        StartApp.installProviders(app);
        Networking.INSTANCE.initService(app, server.url());
        server.with(bank -> {
            customer = bank.addCustomer("+358401234567");
            customer.firstName = "Anna";
            customer.lastName = "Virtanen";
            customer.verified = true;
            customer.setPin("1234");
            account = bank.openAccount(customer);
            salary = bank.book(account, new BigDecimal("100.00"), "Employer Oy", "FI2112345600000785", "Salary");
            coffee = bank.book(account, new BigDecimal("-12.50"), "Cafe Aroma", "FI5544443333222211", "Coffee");
        });
        KeyPair keys = InstallationKeyIdUtil.INSTANCE.getInstallationKeyPair(app);
        server.registerInstallationKey("X509|" + InstallationKeyIdUtil.INSTANCE.base64EncodeKey(
                InstallationKeyIdUtil.INSTANCE.getPublicInstallationKey(keys)));
        NetworkSharedPrefHelper.Companion.setCreds(app,
                BankServer.GSON.fromJson(BankServer.GSON.toJson(server.issueTokens(customer)), NetworkCreds.class));
        app.initApp(true);
        service().getAccountService().requestProfile(false);
        await(() -> service().getAccountService().getSelectedAccount() != null);
    }

    /**
     * A new process has no FileProvider paths cached; the test JVM keeps the previous test's, whose cache directory
     * is gone.
     */
    private static void forgetFileProviderPaths() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Activities that the test started; they end with the test as they end with the process. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) controller.close();
        server.stop();
    }

    protected CustomService service() {
        return app.getCustomService();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the server got a request of this method whose path starts with the given one. */
    protected boolean requested(String method, String path) {
        synchronized (server.log) {
            return server.log.stream().anyMatch(r -> r.method.equals(method) && r.path.startsWith(path));
        }
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
