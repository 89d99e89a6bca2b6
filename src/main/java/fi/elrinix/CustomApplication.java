package fi.elrinix;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import ee.valnoria.networkv2.service.Networking;
import ee.valnoria.networkv2.service.util.NetworkConfig;

import fi.elrinix.greendao.DaoMaster;
import fi.elrinix.greendao.DaoSession;
import fi.elrinix.service.CustomService;
import fi.elrinix.util.BiometricHelper;

/**
 * The app's Application: holds the services, the database session and the payment-flow flags that
 * the screens share.
 *
 * The services are built by initApp(true), which the first screen calls when it finds none (see
 * BaseActivity.onCreate): after the process was killed, a screen other than the splash then finds
 * no services and restarts the app from the splash.
 */
public class CustomApplication extends Application {

    /** Production server; a saved CUSTOM_DEV_BASE_URL (Networking.initService) takes its place. */
    static final String BASE_URL = "https://api.elrinix.example/";
    static final String AUTHORITY = "api.elrinix.example";
    static final String SERVER_NAME = "elrinix";
    static final String INSTANCE_ID = "android";
    static final String DATABASE_NAME = "elrinix-db";
    static final String ANALYTICS_TRACKING_ID = "UA-00000000-1";

    private static Tracker tracker;

    private CustomService customService;
    private DaoSession daoSession;
    private boolean closeAfterSuccessfulPayment;
    private boolean closeAllViewsOnResume;

    @Override
    public void onCreate() {
        super.onCreate();
        initApp(false);
    }

    /**
     * Sets the networking values, starts the network service (on the saved server, if one was
     * set) and opens the database. With createServices, also builds a new CustomService.
     */
    public void initApp(boolean createServices) {
        NetworkConfig.INSTANCE.setBaseUrl(BASE_URL);
        NetworkConfig.INSTANCE.setAuthority(AUTHORITY);
        NetworkConfig.INSTANCE.setServerName(SERVER_NAME);
        NetworkConfig.INSTANCE.setInstanceId(INSTANCE_ID);
        Networking.INSTANCE.initService(this, null);
        // The biometric checks of the PIN screens and the sign-up read the device's biometric manager.
        BiometricHelper.INSTANCE.init(this);

        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DATABASE_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        // The services read the database session while they are built.
        if (createServices) {
            customService = new CustomService(this);
        }
    }

    public static synchronized Tracker tracker() {
        if (tracker == null) {
            tracker = new Tracker(ANALYTICS_TRACKING_ID);
        }
        return tracker;
    }

    public CustomService getCustomService() {
        return customService;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public boolean isCloseAfterSuccessfulPayment() {
        return closeAfterSuccessfulPayment;
    }

    /** The same flag for Kotlin callers, which read it as closeAfterSuccessfulPayment. */
    public boolean getCloseAfterSuccessfulPayment() {
        return closeAfterSuccessfulPayment;
    }

    public void setCloseAfterSuccessfulPayment(boolean closeAfterSuccessfulPayment) {
        this.closeAfterSuccessfulPayment = closeAfterSuccessfulPayment;
    }

    public boolean isCloseAllViewsOnResume() {
        return closeAllViewsOnResume;
    }

    public void setCloseAllViewsOnResume(boolean closeAllViewsOnResume) {
        this.closeAllViewsOnResume = closeAllViewsOnResume;
    }
}
