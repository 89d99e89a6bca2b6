/*
 * Hosts the statement fragment in the base layout container and decides where the back button
 * leads. When launched with extras, it reads a return-to-dashboard flag and marks the launch
 * intent as consumed once it carries a notification type. Both flags are written to the saved
 * instance state and restored first in onCreate, so a consumed intent is not processed again after
 * recreation. With the flag set, back opens MainActivity and finishes this activity instead of the
 * default back handling.
 */
package fi.elrinix.statement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.main.MainActivity;
import fi.elrinix.push.NotificationData;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.util.Log;

public class StatementActivity extends BaseLayoutActivity {

    public static final String TAG = StatementActivity.class.getName();

    public static final String TAG_FRAGMENT_STATEMENT = TAG + "TAG_FRAGMENT_STATEMENT";

    public static final String STATE_NOTIFICATION_INTENT_CONSUMED = TAG + ".STATE_NOTIFICATION_INTENT_CONSUMED";
    public static final String STATE_RETURN_TO_DASHBOARD = TAG + ".STATE_RETURN_TO_DASHBOARD";
    public static final String EXTRA__RETURN_TO_DASHBOARD = TAG + ".EXTRA__RETURN_TO_DASHBOARD";

    public boolean returnToDashboard = false;

    public boolean notificationIntentConsumed = false;

    public StatementActivity() {
        super();
    }

    private void handleNotification(Bundle savedInstanceState) {

        // Restored before the intent is checked, so a consumed notification intent is skipped
        // after a configuration change.
        if (savedInstanceState != null) {
            notificationIntentConsumed = savedInstanceState.getBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, false);
            returnToDashboard = savedInstanceState.getBoolean(STATE_RETURN_TO_DASHBOARD, false);
        }

        // Intent extras are reread on every creation until the intent is marked consumed.
        if (!notificationIntentConsumed
                && getIntent() != null
                && getIntent().getExtras() != null) {

            // returnToDashboard is also saved in the instance state, so it survives recreation.
            returnToDashboard = getIntent().getExtras().getBoolean(EXTRA__RETURN_TO_DASHBOARD, false);

            NotificationData data = (NotificationData) getIntent().getExtras()
                    .get(NotificationHelper.NOTIFICATION_EXTRA_DATA);

            String notificationType = getIntent().getExtras()
                    .getString(NotificationHelper.NOTIFICATION_TYPE);

            // The type inside the parcelled NotificationData wins whenever that object exists;
            // only when it is absent is the plain string extra used. If the chosen type is null or
            // empty, the intent stays unconsumed and its extras are read again on the next
            // recreation.
            if (!TextUtils.isEmpty(data != null ? data.getNotificationType() : notificationType)) {
                notificationIntentConsumed = true;
            }

        }
    }

    @Override
    public Fragment createFragment(String fragmentTag) {
        // Any other tag yields null, so the base activity only gets a fragment for the statement
        // tag.
        if (TAG_FRAGMENT_STATEMENT.equals(fragmentTag)) {
            return StatementFragment.newInstance(false, R.color.purple_master);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (returnToDashboard) {
            // Starts a fresh MainActivity and finishes this one, so back leads to the dashboard
            // even when this screen was opened directly.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        handleNotification(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in handleNotification.
        outState.putBoolean(STATE_NOTIFICATION_INTENT_CONSUMED, notificationIntentConsumed);
        outState.putBoolean(STATE_RETURN_TO_DASHBOARD, returnToDashboard);
    }

    @Override
    public void setupMainFragment() {
        showFragment(TAG_FRAGMENT_STATEMENT, R.id.container_base_layout_fragment_container);
    }

}
