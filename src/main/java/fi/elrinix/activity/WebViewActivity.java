/*
 * Hosts one web page in a fragment, with the page kind, URL, title, colours and tokens all read
 * from the launch intent's extras. setupMainFragment asks showFragment for TAG_FRAGMENT_WEBVIEW,
 * and createFragment answers that tag by picking a fragment class and factory from EXTRA_TYPE and
 * the colour extras. onCreate reads notification extras once per task, guarded by a flag restored
 * from the saved state. The returnToDashboard flag it sets changes back navigation to open
 * MainActivity instead of popping.
 */
package fi.elrinix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.WebViewFragment;
import fi.elrinix.injected.TokenWebViewFragment;
import fi.elrinix.main.MainActivity;
import fi.elrinix.profile.topup.CardTopUpWebViewFragment;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.util.Log;

public abstract class WebViewActivity extends BaseLayoutActivity {

    /**
     * Prefix of every key below, so the keys stay unique to this class.
     */
    public static final String TAG = WebViewActivity.class.getName();

    /**
     * Keys join the class name with no separator, e.g.
     * "fi.elrinix.activity.WebViewActivityEXTRA_URL"; the state and return keys below add a dot.
     */
    public static final String EXTRA_URL = TAG + "EXTRA_URL";
    public static final String EXTRA_TOKEN = TAG + "EXTRA_TOKEN";
    public static final String EXTRA_TOKEN_TYPE = TAG +
            "EXTRA_TOKEN_TYPE";
    public static final String EXTRA_IS_SIGN_UP = TAG +
            "EXTRA_IS_SIGN_UP";
    public static final String EXTRA_TITLE = TAG + "EXTRA_TITLE";
    public static final String EXTRA_TYPE = TAG + "EXTRA_TYPE";
    public static final String EXTRA_TOOLBAR_COLOR = TAG +
            "EXTRA_TOOLBAR_COLOR";
    public static final String EXTRA_STATUSBAR_COLOR = TAG +
            "EXTRA_STATUSBAR_COLOR";
    public static final String EXTRA_SHOW_OVER_LOCKSCREEN = TAG +
            "EXTRA_SHOW_OVER_LOCKSCREEN";
    public static final String EXTRA_DOWNLOAD_PDF_TYPE = TAG +
            "EXTRA_DOWNLOAD_PDF_TYPE";
    public static final String EXTRA_DOWNLOAD_PDF_ID = TAG +
            "EXTRA_DOWNLOAD_PDF_ID";
    public static final String EXTRA_SKIP_PROFILE_REQUEST = TAG +
            "EXTRA_SKIP_PROFILE_REQUEST";

    /**
     * Values for EXTRA_TYPE; TYPE_NORMAL_WEBVIEW is also the default when the extra is absent, and
     * any value other than TYPE_CARD_TOP_UP or TYPE_WITH_TOKEN goes on to the colour checks in
     * createFragment.
     */
    public static final int TYPE_NORMAL_WEBVIEW = 1;
    public static final int TYPE_MOCKED_IDENTIFY_WEBVIEW = 2;
    public static final int TYPE_CARD_TOP_UP = 3;
    public static final int TYPE_WITH_TOKEN = 4;

    public static final String TAG_FRAGMENT_WEBVIEW = TAG +
            "TAG_FRAGMENT_WEBVIEW";
    public static final String STATE_NOTIFICATION_INTENT_CONSUMED = TAG +
            ".STATE_NOTIFICATION_INTENT_CONSUMED";

    public static final String EXTRA__RETURN_TO_DASHBOARD = TAG +
            ".EXTRA__RETURN_TO_DASHBOARD";

    /**
     * Filled in onCreate from NotificationHelper extras; when the data object is present its own
     * type replaces notificationType.
     */
    public NotificationData notificationData;
    public String notificationType;


    /**
     * Set from EXTRA__RETURN_TO_DASHBOARD; makes onBackPressed open MainActivity instead of the
     * default back behaviour.
     */
    public boolean returnToDashboard = false;

    public WebViewFragment webViewFragment;
    /**
     * Restored from STATE_NOTIFICATION_INTENT_CONSUMED, so a recreated activity does not read the
     * notification extras a second time.
     */
    public boolean notificationIntentConsumed = false;

    @Override
    public Fragment createFragment(String tag) {
        // Only the web view tag is answered; the chosen fragment is also kept in webViewFragment.
        if (TAG_FRAGMENT_WEBVIEW.equals(tag)) {
            if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_NORMAL_WEBVIEW) == TYPE_CARD_TOP_UP) {
                webViewFragment = CardTopUpWebViewFragment.newInstance(
                        getIntent().getStringExtra(EXTRA_URL),
                        getIntent().getStringExtra(EXTRA_TITLE), true);
            } else if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_NORMAL_WEBVIEW) == TYPE_WITH_TOKEN) {
                webViewFragment =
                        TokenWebViewFragment.Factory.newInstance(
                                getIntent().getStringExtra(EXTRA_URL),
                                getIntent().getStringExtra(EXTRA_TOKEN),
                                getIntent().getStringExtra(EXTRA_TOKEN_TYPE),
                                getIntent().getBooleanExtra(EXTRA_IS_SIGN_UP, false));
            } else if (getIntent().getIntExtra(EXTRA_TOOLBAR_COLOR, 0) != 0) {
                // A colour of 0 counts as not set, e.g. toolbar 0xFF2196F3 with status bar 0 takes
                // the four-argument factory with only the toolbar colour.
                if (getIntent().getIntExtra(EXTRA_STATUSBAR_COLOR, 0) != 0) {
                    webViewFragment = WebViewFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_URL),
                            getIntent().getStringExtra(EXTRA_TITLE),
                            true,
                            getIntent().getIntExtra(EXTRA_STATUSBAR_COLOR, 0),
                            getIntent().getIntExtra(EXTRA_TOOLBAR_COLOR, 0), 0);
                } else {
                    webViewFragment = WebViewFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_URL),
                            getIntent().getStringExtra(EXTRA_TITLE),
                            true,
                            getIntent().getIntExtra(EXTRA_TOOLBAR_COLOR, 0));
                }
            } else {
                // Plain page with no type or toolbar colour; this is the only branch that passes
                // the PDF download and skip-profile extras.
                webViewFragment = WebViewFragment.newInstance(
                        getIntent().getStringExtra(EXTRA_URL),
                        getIntent().getStringExtra(EXTRA_TITLE),
                        true,
                        getIntent().getStringExtra(EXTRA_DOWNLOAD_PDF_TYPE),
                        getIntent().getStringExtra(EXTRA_DOWNLOAD_PDF_ID),
                        getIntent().getBooleanExtra(EXTRA_SKIP_PROFILE_REQUEST, false));
            }
            return webViewFragment;
        }
        // Any other tag gets no fragment from this class.
        return null;
    }

    @Override
    public void onBackPressed() {
        if (returnToDashboard) {
            // Back is replaced by opening MainActivity and finishing, so this page is not left
            // under the dashboard.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Both the intent and its extras must exist, and the lock-screen extra defaults to false.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getBooleanExtra(EXTRA_SHOW_OVER_LOCKSCREEN, false)) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        super.onCreate(savedInstanceState);

        // Only a recreated activity has a saved bundle; a fresh launch keeps the false default.
        if (savedInstanceState != null) {
            notificationIntentConsumed = savedInstanceState.getBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, false);
        }

        if (!notificationIntentConsumed && getIntent() != null && getIntent().getExtras() != null) {
            returnToDashboard = getIntent().getExtras().getBoolean(EXTRA__RETURN_TO_DASHBOARD, false);

            // The extra must be a NotificationData or absent, or the cast throws.
            notificationData = (NotificationData) getIntent()
                    .getExtras()
                    .get(NotificationHelper.NOTIFICATION_EXTRA_DATA);
            notificationType = getIntent()
                    .getExtras()
                    .getString(NotificationHelper.NOTIFICATION_TYPE);

            if (notificationData != null) {
                notificationType = notificationData.getNotificationType();

            }

            // The intent counts as consumed only when a non-empty type was found; otherwise a
            // recreation reads returnToDashboard and the extras again.
            if (!TextUtils.isEmpty(notificationType)) {
                notificationIntentConsumed = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button finishes directly and so skips the dashboard redirect in
            // onBackPressed.
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public abstract boolean skipPinCode();

    @Override
    public void setupMainFragment() {
        // Drives createFragment with TAG_FRAGMENT_WEBVIEW.
        showFragment(TAG_FRAGMENT_WEBVIEW, R.id.container_base_layout_fragment_container);
    }

}
