/*
 * Gives every screen of the app shared start-up, language, fragment and PIN-timeout behaviour. On
 * create it initializes helper singletons, locks portrait below Android O and takes the shared
 * service from CustomApplication, restarting the app when that service had to be rebuilt. Each
 * pause records a SystemClock.elapsedRealtime timestamp in shared preferences. Each resume
 * compares that timestamp and the last PIN verification time with a three-minute window to decide
 * whether to launch EnterPinCodeActivity. showFragment remembers the fragment it shows in
 * currentFragment so back presses reach that fragment first. Subclasses hook in through
 * createFragment, startedPinCodeDialog and hidPinCodeActivity.
 */
package fi.elrinix.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fi.elrinix.CustomApplication;
import fi.elrinix.account.AccountUtil;
import fi.elrinix.activity.NetworkErrorActivity;
import fi.elrinix.activity.PaymentOverviewActivity;
import fi.elrinix.activity.VersionUpdateNeededActivity;
import fi.elrinix.activity.WebViewActivity;
import fi.elrinix.banklink.BankLinkInfoProcessingActivity;
import fi.elrinix.card.security.SecureOnlinePaymentDetailsActivity;
import fi.elrinix.landing.LandingPageActivity;
import fi.elrinix.pin.ChangePinCodeActivity;
import fi.elrinix.pin.ChangePinCodeForResetActivity;
import fi.elrinix.pin.EnterPinCodeActivity;
import fi.elrinix.pin.PinCodeResetNotPossibleActivity;
import fi.elrinix.pin.PinCodeSetupActivity;
import fi.elrinix.pin.PinCodeVerificationActivity;
import fi.elrinix.pin.PinResetResultActivity;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.registration.SignUpSMSAccessCodeActivity;
import fi.elrinix.registration.SignUpSepaPaymentAccountDetailsActivity;
import fi.elrinix.service.CustomService;
import fi.elrinix.signup.loading.InjectedPageLoadingActivity;
import fi.elrinix.signup.overview.OverviewActivity;
import fi.elrinix.signup.phone.RegisterPhoneNumberActivity;
import fi.elrinix.signup.pin.PinCodeActivity;
import fi.elrinix.splash.SplashActivity;
import fi.elrinix.util.Log;
import fi.elrinix.util.MarketingConsentsUtil;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.util.UtilKt;

/**
 * This is the bottom-most activity of the app.
 * 
 */
public class BaseActivity extends AppCompatActivity {

    public static final String TAG = BaseActivity.class.getName();
    /**
     * Set to true in onCreate when the service was missing and Util.restartApp was called, so
     * subclasses can check it and avoid doing further work in an activity that is being replaced.
     */
    public boolean isRestartStarted = false;

    /**
     * Request code passed with the EnterPinCodeActivity intent, so the PIN result can be told
     * apart in onActivityResult.
     */
    public static final int REQUEST_CODE__PIN_CODE = 964;

    /**
     * Taken from CustomApplication on every create. When it is null, initApp(true) is called first
     * and the service is read again.
     */
    public CustomService customService;

    // recently found by fragment manager
    public Fragment currentFragment;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Both singletons are re-initialized with the base context on every activity creation,
        // before any code below uses them.
        UtilKt.INSTANCE.init(getBaseContext());
        MarketingConsentsUtil.INSTANCE.init(getBaseContext());

        // Portrait is requested only below Android O. On O and later this class requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Each newly created activity clears the application's closeAllViewsOnResume flag. Without
        // this, the check in onResume would finish the new activity straight away.
        customService = ((CustomApplication) getApplicationContext()).getCustomService();
        ((CustomApplication) getApplicationContext()).setCloseAllViewsOnResume(false);
        if (customService == null) {
            Log.d(TAG, "customService == null!");
            ((CustomApplication) getApplicationContext()).initApp(true);
            customService = ((CustomApplication) getApplicationContext()).getCustomService();
            // Splash and bank-link processing are excluded from the restart. Every other activity
            // marks itself as restarting and restarts the app after the service is rebuilt.
            if (!(this instanceof SplashActivity) && !(this instanceof BankLinkInfoProcessingActivity)) {
                setRestartStarted(true);
                Util.restartApp(this);
            }
        }

        /*
         * Restart the app when it was opened with notification data and the default account is not selected.
         */
        if (getIntent().hasExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA)
                && getIntent().getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA) != null
                && !AccountUtil.isDefaultAccount(customService)) {
            Util.restartApp(this);
        }

    }

    /**
     * Returns Integer.MIN_VALUE here. Subclasses may override it to supply a real container id.
     */
    public int getDefaultContainerId() {
        return Integer.MIN_VALUE;
    }

    /**
     * Factory used by showFragment only when no fragment with the tag is present. Subclasses
     * return the fragment for each tag they support.
     */
    public Fragment createFragment(String tag) {
        return null;
    }

    /**
     * An existing fragment with the tag is reused as it is, with no transaction. A containerId of
     * -1 means the activity's content view. commitAllowingStateLoss lets this run after state has
     * been saved without throwing, though that change can be lost on restore.
     */
    public void showFragment(String tag, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId == -1 ? android.R.id.content : containerId, fragment, tag);
            ft.commitAllowingStateLoss();
        }
        // currentFragment is updated on both paths, so onBackPressed always consults the fragment
        // last shown.
        this.currentFragment = fragment;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The whole current base configuration, including the locale applied in attachBaseContext,
        // is copied into the override and only the override's uiMode is kept. For example, an
        // override that asks for night mode changes only the night mode, not the language.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The preferred language stored in preferences is applied to the context before the
        // activity uses any resources, so every screen loads strings in that language.
        super.attachBaseContext(UIUtil.updateLanguage(newBase,
            SharedPrefHelper.getPreferredLanguage(newBase)));
    }

    /**
     * Finishing the current activity means back navigation from the update screen does not return
     * here.
     */
    public void openVersionUpdateNeeded() {
        startActivity(new Intent(this, VersionUpdateNeededActivity.class));
        finish();
    }

    public boolean isRestartStarted() {
        return isRestartStarted;
    }

    public void setRestartStarted(boolean isRestartStarted) {
        this.isRestartStarted = isRestartStarted;
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment handles back first. Its returning true consumes the event; otherwise the
        // default activity behaviour runs.
        if (currentFragment != null && currentFragment instanceof BaseFragment &&
                ((BaseFragment) currentFragment).onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
    
    /**
     * Hook called in onResume just before the PIN entry screen is launched. It is empty here.
     */
    public void startedPinCodeDialog (){}

    /**
     * Hook called from every onResume path that decides no PIN entry is needed.
     */
    public void hidPinCodeActivity(){

    }

    
    /**
     * Activities and states for which the pin code check is skipped on resume.
     */
    private boolean skipPinCode() {
        // PIN entry, sign-up, splash, landing and error screens are exempt from the check, and so
        // is any screen while the application's closeAfterSuccessfulPayment flag is set.
        // WebViewActivity decides for itself through its own skipPinCode.
        return (this instanceof LandingPageActivity
                || this instanceof NetworkErrorActivity
                || this instanceof PinCodeActivity
                || this instanceof InjectedPageLoadingActivity
                || this instanceof EnterPinCodeActivity
                || this instanceof RegisterPhoneNumberActivity
                || this instanceof OverviewActivity
                || this instanceof SecureOnlinePaymentDetailsActivity
                || this instanceof SignUpSMSAccessCodeActivity
                || this instanceof PinResetResultActivity
                || this instanceof ChangePinCodeForResetActivity
                || this instanceof ChangePinCodeActivity
                || this instanceof PinCodeResetNotPossibleActivity
                || this instanceof PinCodeSetupActivity
                || this instanceof PinCodeVerificationActivity
                || this instanceof SplashActivity
                || this instanceof SignUpSepaPaymentAccountDetailsActivity
                || this instanceof BankLinkInfoProcessingActivity
                || ((CustomApplication) getApplicationContext()).isCloseAfterSuccessfulPayment()
                || (this instanceof WebViewActivity && ((WebViewActivity) this).skipPinCode()));
    }

    public boolean skipPinCode2() {
        return false;
    }


    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");

        // Runs on every pause, including on the screens that return early below.
        Util.updatePreferredLanguageIfNeeded(this, customService);
        
        // These screens store no pause timestamp, so leaving them does not restart the
        // three-minute window. The PIN screens themselves do store one.
        if (this instanceof SplashActivity
                || this instanceof BankLinkInfoProcessingActivity
                || ((CustomApplication) getApplicationContext()).isCloseAfterSuccessfulPayment()
                || this instanceof LandingPageActivity
                || this instanceof NetworkErrorActivity
                ) {
            super.onPause();
            return;
        }

        // elapsedRealtime counts from boot and resets on reboot, which is why onResume treats a
        // stored value larger than now as a reboot.
        SharedPrefHelper.setOnPauseTimestamp(this, SystemClock.elapsedRealtime());

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // While the application flag is set, every activity except PaymentOverviewActivity
        // finishes as soon as it resumes, so only PaymentOverviewActivity stays open.
        if (!(this instanceof PaymentOverviewActivity) && ((CustomApplication) getApplicationContext()).isCloseAllViewsOnResume()) {
            finish();
            return;
        }

        // handle Pin Code

        boolean skipPinCode = false;
        Log.d(TAG, "onResume(): skipPinCode_1" + " = " + skipPinCode);

        // Exempt screens return before the timestamps are read, so they never open the PIN screen.
        if (skipPinCode()) {
            hidPinCodeActivity();
            return;
        }

        // Three minutes, that is 180000 ms, used both for the pause length and for the age of the
        // last verification.
        long pinCodeRequiredInterval = 3 *
                DateUtils.MINUTE_IN_MILLIS
                ;

        long timeNow = SystemClock.elapsedRealtime();
        long lastTimeOfPause = SharedPrefHelper.getOnPauseTimestamp(this);
        long timeWhenPinCodeWasSuccessfullyVerifiedInMilliseconds = SharedPrefHelper.getLastPinCodeVerifiedTimestamp(this);

        // The PIN is asked when the stored pause time is later than now (a reboot happened), or
        // when the pause lasted over 180000 ms and the last successful verification is also
        // older than that. Example: verified at 50000, paused at 100000,
        // resumed at 400000. The pause is 300000 and the verification age is 350000, so the PIN
        // screen opens.
        boolean pausedBeforeReboot = timeNow < lastTimeOfPause;
        if (pausedBeforeReboot || timeNow - lastTimeOfPause > pinCodeRequiredInterval) {

            // Measures the time since the last successful PIN verification, not the length of the
            // pause.
            long pauseToResumTime = timeNow - timeWhenPinCodeWasSuccessfullyVerifiedInMilliseconds;

            if (pausedBeforeReboot || pauseToResumTime > pinCodeRequiredInterval) {
                startedPinCodeDialog();
                Intent pinCodeIntent = new Intent(this, EnterPinCodeActivity.class);
                // The current activity stays underneath, and the result comes back to
                // onActivityResult with REQUEST_CODE__PIN_CODE.
                startActivityForResult(pinCodeIntent, REQUEST_CODE__PIN_CODE);
            } else {
                hidPinCodeActivity();
            }

        } else {
            hidPinCodeActivity();
        }

    }

    /**
     * Returns true here. Subclasses may override it.
     */
    public boolean isPinCodeCheckEnabled() {
        return true;
    }
}
