/*
 * Base fragment that screens extend to get shared behaviour: a toolbar built from overridable hook
 * methods, a locale and screen-capture flag applied at creation, listener registration with the
 * app-wide CustomService, polling while the screen is in the foreground, and handling of logout
 * and network failures. onCreate fetches the service and registers this fragment with its
 * connection and authentication services, and onDestroy removes those registrations. onViewCreated
 * builds the toolbar from the hook values, and onResume marks the fragment as in the foreground,
 * starts polling and refreshes the account header; onPause clears that mark so the poll loop stops
 * on its next tick. Each logout path ends in handleLogout, which clears cached sign-up data, hides
 * the progress dialog and restarts the app logged out.
 */
package fi.elrinix.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import ee.valnoria.networkv2.service.BaseAppService;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.activity.NetworkErrorActivity;
import fi.elrinix.activity.WebViewActivity;
import fi.elrinix.card.CardOrderingFormActivity;
import fi.elrinix.card.cardordering.CardOrderingActivity;
import fi.elrinix.credit.CreditCenterFragment;
import fi.elrinix.data.Account;
import fi.elrinix.data.Claim;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.ProgressDialogFragment;
import fi.elrinix.dialog.TextInputDialog;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.service.BaseServiceListener;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.service.network.ConnectionServiceListener;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfActivityFI;
import fi.elrinix.signup.phone.RegisterPhoneNumberFragment;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.GoogleServicesUtil;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.util.UtilKt;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses customise the screen by overriding the hook methods below that return defaults (poll
 * delay, toolbar colours, title, button types, secure flag); the lifecycle methods read those
 * hooks at fixed points, so a hook's value only takes effect at the next onCreate, onViewCreated
 * or onResume.
 */
public class BaseFragment extends Fragment
        implements TextInputDialog.TextInputDialogListener,
        ConnectionServiceListener, BaseServiceListener,
        MessageDialogFragment.MessageDialogFragmentListener,
        AuthenticationServiceListener, BaseView {

    public final static String TAG = BaseFragment.class.getName();
    public static final String MENU_UP_BTN_ID = BaseFragment.class.getName() + "MENU_UP_BTN_ID";

    public static final String TAG_INCORRECT_EMAIL = BaseFragment.class.getName() + ".TAG_INCORRECT_EMAIL";
    /**
     * Both showing and hiding the progress dialog look it up by this tag, so the hide call finds
     * the instance the show call added.
     */
    public static final String TAG_PROGRESS_DIALOG = BaseFragment.class.getName() + "TAG_PROGRESS_DIALOG";
    public static final String TAG_DECLINE_CLAIM_DIALOG = BaseFragment.class.getName() + "TAG_DECLINE_CLAIM_DIALOG";
    public static final String FRAGMENT_TAG_DIALOG_FORGOT_PASSWORD = BaseFragment.class.getName() + ".FRAGMENT_TAG_DIALOG_FORGOT_PASSWORD";

    /**
     * This is an instance field built from getClass().getSimpleName(), so each subclass gets its
     * own value, unlike the static tags above, which all use BaseFragment's full name.
     */
    public String TAG_FRAGMENT_DIALOG_CONFIRM_LOGOUT = getClass().getSimpleName() + "TAG_FRAGMENT_DIALOG_CONFIRM_LOGOUT";

    public static final int REQUEST_CODE_DECLINE_CLAIM = 520;

    /**
     * Compared with the request code in onMessageDialogFragmentButtonPressed; it is a non-final
     * instance field, so a subclass can assign another code.
     */
    public int DIALOG_REQUEST_CODE_CONFIRM_LOGOUT = 10;
    public View accountInfoBar;
    public CustomService customService;
    /**
     * Set to true in onResume and to false in onPause; both startPolling and pollRunnable check it
     * before scheduling or running a poll.
     */
    public boolean isOnForeground;
    public Toolbar toolbar;

    public void onBackNavigation() {

    }

    /**
     * Runs the onBackNavigation hook and then always returns false; a subclass that needs another
     * result must override this method.
     */
    public boolean onBackPressed() {
        onBackNavigation();
        return false;
    }

    @Override
    public void closeView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The mask equals the flag, so only the FLAG_SECURE bit changes; with it set, Android blocks
     * screenshots of the host window.
     */
    private void addSecureFlags() {
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void removeSecureFlags() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The callback runs after the Play Services update check; only a RegisterPhoneNumberFragment
     * closes its activity there, and getActivity is checked again because the fragment may have
     * detached by then.
     */
    public void checkGooglePlayServices() {
        if (getActivity() == null) {
            return;
        }

        GoogleServicesUtil.INSTANCE.updateGooglePlayServicesIfNeeded(getActivity(),
                () -> {
                    if (this instanceof RegisterPhoneNumberFragment) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Returns null for null or empty JSON without parsing; otherwise Gson maps the fields onto a
     * new Claim.
     */
    private Claim ClaimFromJson (String json) {
        if(TextUtils.isEmpty(json)) return null;
        Gson gson = new Gson();
        return gson.fromJson(json, Claim.class);
    }

    private String ClaimToJson (Claim claim) {
        if(claim == null) return null;
        Gson gson = new Gson();
        return gson.toJson(claim);
    }

    /**
     * Any value of 0 or below turns polling off, because startPolling and pollRunnable both
     * require a delay above 0; for example, an override returning 5000 makes onPoll run about
     * every 5000 ms while the fragment is in the foreground.
     */
    public int getPollDelay() {
        return -1;
    }

    public FirebaseTracker.Screen getTrackingScreen() {
        return null;
    }

    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return null;
    }

    /**
     * The default is passed unchanged to UIUtil.showToolbar; subclasses override this to supply
     * their own id.
     */
    public int getToolbarOverlayId() {
        return Integer.MIN_VALUE;
    }

    public String getTitle() {
        return null;
    }

    public RightButtonType getRightButtonType() {
        return RightButtonType.MISSING;
    }

    public int getToolbarBackgroundColor() {
        return R.color.white;
    }

    @ColorRes
    public int getToolbarTextColor() {
        return R.color.white;
    }

    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    public boolean shouldShowOptionsMenu() {
        return false;
    }

    /**
     * Defaults to shouldShowOptionsMenu and is passed as the last argument of each
     * UIUtil.showCustomToast call here.
     */
    public boolean isOptionsMenuEnabled() {
        return shouldShowOptionsMenu();
    }

    public boolean shouldShowLogoutButton() {
        return false;
    }

    public boolean isToolbarCentered() {
        return false;
    }

    public boolean shouldShowToolbarTitle() {
        return true;
    }

    public boolean isToolbarTransparent() {
        return false;
    }

    public boolean shouldHandleHomeButtonPress() {
        return false;
    }

    public boolean shouldSetSecureFlags() {
        return false;
    }

    public boolean isInForeground() {
        return isOnForeground;
    }

    public void onPoll() {
    }

    public void onDataRefresh() {
    }

    public void onReload() {
    }

    /**
     * Does nothing unless shouldShowOptionsMenu is true; for example, 0.5 gives half alpha and
     * keeps the toolbar visible, while 0 hides it with GONE so it takes no layout space.
     */
    public void setToolbarTransparency(float transparency) {
        if (toolbar != null && shouldShowOptionsMenu()) {
            toolbar.setAlpha(transparency);
            toolbar.setVisibility(transparency > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the toolbar version, only visibility changes here: any value above 0 shows the bar
     * and 0 or less removes it.
     */
    public void setAccountInfoToolbarTransparency(float transparency) {
        if (accountInfoBar != null && shouldShowOptionsMenu()) {
            accountInfoBar.setVisibility(transparency > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Requires the toolbar layout to contain a view with id toolbar_cover.
     */
    public void showTutorialCover(boolean visible) {
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_cover).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Changes both the JVM default locale and the resource configuration of the given context, so
     * strings resolved through those resources afterwards use the new language.
     */
    public static void setLocale(Locale locale, Context cnx) {
        Locale.setDefault(locale);

        Resources resources = cnx.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferred language is applied first, so resources loaded later in this fragment's
        // setup already use it; a null or empty value keeps the current locale.
        final String lang = SharedPrefHelper.getPreferredLanguage(getContext());
        if (lang != null && !lang.isEmpty())
            BaseFragment.setLocale(new Locale(lang, ""), getContext());
        // The flag is set or cleared on every create because several fragments can share one
        // activity window, and a flag left by an earlier fragment would otherwise stay.
        if (shouldSetSecureFlags()) {
            addSecureFlags();
        } else {
            removeSecureFlags();
        }

        // Requires the application object to be a CustomApplication.
        customService = ((CustomApplication) getActivity().getApplicationContext()).getCustomService();
        // When the service is missing, the app is re-initialised and restarted, and the host must
        // be a BaseActivity for the cast below; the early return skips the options-menu setup and
        // listener registration.
        if (customService == null) {
            Log.d(TAG, "customService == null!");
            ((CustomApplication) getActivity().getApplicationContext()).initApp(true);
            customService = ((CustomApplication) getActivity().getApplicationContext()).getCustomService();
            BaseActivity activity = ((BaseActivity) getActivity());
            activity.setRestartStarted(true);
            Util.restartApp(getActivity());
            return;
        }

        if (shouldShowOptionsMenu()) {
            setHasOptionsMenu(true);
        }

        // Both registrations are undone in onDestroy, so the services hold this fragment only
        // while it exists.
        customService.getConnectionService().addListener(this);
        customService.getAuthenticationService().addListener(this);
    }


    public void startGalleryIntent(int requestCode) {
        Intent intent;

        // ACTION_OPEN_DOCUMENT exists from API 19 (KitKat) on; older devices fall back to
        // ACTION_GET_CONTENT with the same image MIME filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }

        // Checking for a handler first avoids the exception startActivityForResult would throw
        // when no app can take the intent; the user sees a toast instead.
        if (Util.canHandleIntent(getActivity(), intent)) {
            startActivityForResult(intent, requestCode);
        } else {
            Log.d(TAG, "startGalleryIntent(): no activity can handle the intent");
            UIUtil.showCustomToast(getActivity(), getString(R.string.error_attachment_cannot_handle_gallery),
                    Toast.LENGTH_SHORT, isOptionsMenuEnabled());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + intent + ")");
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // Both checks are needed because onCreate can return early on the restart path, and either
        // service can be absent.
        if (customService != null
                && customService.getConnectionService() != null) {
            customService.getConnectionService().removeListener(this);
        }
        if (customService != null
                && customService.getAuthenticationService() != null) {
            customService.getAuthenticationService().removeListener(this);
        }

        super.onDestroy();
    }

    /**
     * Shared by both logout callbacks and by the logout dialog confirmation, so success and
     * failure end the same way: cached sign-up data is cleared and the app restarts logged out.
     */
    private void handleLogout() {
        if (getActivity() == null) {
            return;
        }
        SignUpRepository.INSTANCE.clearCachedData();
        setProgressDialogVisible(getActivity(), false);
        Util.restartAppAndLogout(getActivity());
    }

    @Override
    public void onLogoutFailed(int errorCode) {
        Log.d(TAG, "onLogoutFailed(" + errorCode + ")");
        handleLogout();
    }

    @Override
    public void onLogoutSuccess(int code) {
        Log.d(TAG, "onLogoutSuccess(" + code + ")");
        handleLogout();
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int button, String tag) {
        //If the dialog was a confirm logout and confirmed, it will logout the user and restart the app.
        if (requestCode == DIALOG_REQUEST_CODE_CONFIRM_LOGOUT && button == 0) {
            // Requests logout and then restarts at once, without waiting for onLogoutSuccess or
            // onLogoutFailed.
            customService.getAuthenticationService().logout();
            handleLogout();
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode, String tag) {
    }

    @Override
    public void onNetworkConnectionFailed() {
        // On a NetworkErrorActivity host the failure is only logged, so the network error screen
        // is not opened again over itself.
        if (getActivity() instanceof NetworkErrorActivity) {
            android.util.Log.d(TAG, "onNetworkConnectionFailed: NetworkErrorActivity");
        } else {
            Util.showNetworkError(getActivity());
        }
    }

    @Override
    public void onNetworkFailed() {
        // Both failure reports share one path, so a subclass overriding onNetworkConnectionFailed
        // changes both.
        onNetworkConnectionFailed();
    }

    @Override
    public void onNetworkConnectionFailedCredentialsError() {
        // A credentials error ends the session: the app restarts logged out instead of showing the
        // network error screen.
        Util.restartAppAndLogout(getActivity());
    }

    @Override
    public void onNetworkFailedCredentialsError() {
        onNetworkConnectionFailedCredentialsError();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (shouldHandleHomeButtonPress() && item.getItemId() == android.R.id.home && getActivity() != null) {
            // The subclass hook runs before the activity finishes; this branch applies only when
            // shouldHandleHomeButtonPress is true, and otherwise the default handling runs.
            onBackNavigation();
            getActivity().finish(); // close this activity and return to preview activity (if there is any)
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnForeground = false;
    }

    @Override
    public void onRegisterPushFailed() {
        // A failed push registration triggers the Play Services check, which may prompt an update.
        checkGooglePlayServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null tracking screen, the default, means no screen event is sent.
        if (getTrackingScreen() != null) {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), getTrackingScreen());
        }
        // The foreground flag must be set before startPolling, which returns without scheduling
        // while the flag is false.
        isOnForeground = true;
        startPolling();
        refreshChildAccountHeader();
    }

    /**
     * Each run checks the delay and the foreground flag again, calls onPoll and then reschedules
     * itself, so the gap between the end of one poll and the start of the next equals
     * getPollDelay(); after onPause the next run sees false and the loop stops.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getPollDelay() > 0 && isOnForeground) {
                onPoll();
                restartPollingFor(BaseFragment.this);
            }
        }
    };

    /**
     * Lets pollRunnable reschedule through the fragment that owns it.
     */
    public static void restartPollingFor(BaseFragment baseFragment) {
        baseFragment.startPolling();
    }

    private void startPolling() {
        if (getPollDelay() > 0 && isOnForeground) {
            // Removing pending callbacks first keeps at most one pollRunnable queued; for example,
            // two onResume calls within one delay still give only one scheduled poll, not a
            // doubled rate.
            customService.getUiHandler().removeCallbacks(pollRunnable);
            customService.getUiHandler().postDelayed(pollRunnable, getPollDelay());
        }
    }

    @Override
    public void onTextInputDialogCanceled(String dialogTag, String viewTag, String editTextValue) {
        Log.d(TAG, "onTextInputDialogCanceled(" + dialogTag + ")");
        // Acts only when the forgot-password dialog, shown with this fragment as listener, is
        // cancelled with the TAG_INCORRECT_EMAIL view tag.
        if (FRAGMENT_TAG_DIALOG_FORGOT_PASSWORD.equals(dialogTag)) {
            if (!TextUtils.isEmpty(viewTag)
                    && TAG_INCORRECT_EMAIL.equals(viewTag)) {
                UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_LONG, true);
            }
        }
    }

    @Override
    public void onTextInputDialogInputFinished(String dialogTag,
                                               String viewTag,
                                               String editTextValue, String info) {
        Log.d(TAG, "onTextInputDialogInputFinished(" + dialogTag + ", " + viewTag + ")");
    }

    @Override
    public void onTextInputDialogTitleClicked(String tag) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar may come back null, so the code that follows and setToolbarTransparency both
        // check it before use.
        toolbar = UIUtil.showToolbar(getViewGroupToPutToolBarIfNeeded(), isToolbarTransparent(),
                shouldShowOptionsMenu(), getToolbarTextColor(),
                getToolbarBackgroundColor(),
                getTitle(), getHomeButtonType(), ((AppCompatActivity) getActivity()), shouldShowToolbarTitle(), getToolbarOverlayId(),
                shouldShowLogoutButton(), isToolbarCentered(), getRightButtonType());
        if (toolbar != null && shouldShowLogoutButton()) {
            // When shouldShowLogoutButton is true, the toolbar layout must contain a view with id
            // button_log_out.
            toolbar.findViewById(R.id.button_log_out).setOnClickListener(
                    view1 -> showLogoutDialog());
        }
    }

    public void handleHomeNavigation() {
        // Only a BaseActivity host can run openVersionUpdateNeeded; on other hosts this call does
        // nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openVersionUpdateNeeded();
        }
    }

    public void refreshChildAccountHeader() {
        if (getActivity() == null) {
            return;
        }
        // A null service, possible when onCreate returned early, means no header is shown.
        CustomService customService = this.customService;
        if(customService != null) {
            Account selectedAc = customService.getAccountService().getSelectedAccount();
            // The header appears only for a selected account that is not the default one;
            // otherwise accountInfoBar keeps its earlier value.
            if (selectedAc == null || selectedAc.isDefault()) return;
            accountInfoBar = UIUtil.showAccountInfoBar(getViewGroupToPutToolBarIfNeeded(),
                    shouldShowOptionsMenu(), ((AppCompatActivity) getActivity()));
            if (accountInfoBar != null) {
                TextView textView = (TextView)accountInfoBar.findViewById(R.id.account_info);
                if( getActivity() instanceof CardOrderingActivity ||
                        getActivity() instanceof CardOrderingFormActivity ||
                        getActivity() instanceof WebViewActivity) {
                    textView.setText("");
                } else {
                    textView.setText("");
                }
                accountInfoBar.setOnClickListener(v -> {

                });
            }
        }
    }

    @Override
    public void setTitle(@NotNull String title) {
        // Requires the fragment to be attached, since getActivity is used without a null check.
        getActivity().setTitle(title);
    }

    public boolean isSecondFactorRequired(int errorResCode) {
        // Both checks compare the error code with constants defined on BaseAppService's companion
        // object.
        return errorResCode == BaseAppService.Companion.getACTION_FAILED__SECOND_FACTORY_REQUIRED();
    }

    public boolean isSecondFactorMismatch(int errorResCode) {
        return errorResCode == BaseAppService.Companion.getACTION_FAILED__SECOND_FACTORY_MISMATCH();
    }

    public void setProgressDialogVisible(FragmentActivity activity, boolean visible) {
        setProgressDialogVisible(activity, visible, null);
    }

    public void setProgressDialogVisible(FragmentActivity activity, boolean visible,
                                         ProgressDialogFragment.ProgressDialogListenerIf listener) {
        if (activity == null || this instanceof CreditCenterFragment) {
            // incoming activity is 'null' or the fragment is CreditCenterFragment => ignore the call.
            return;
        }
        // Each show creates a new ProgressDialogFragment carrying the given listener, which may be
        // null.
        if (visible) {
            Util.showDialogFragment(activity, ProgressDialogFragment.newInstance(listener), TAG_PROGRESS_DIALOG);
        } else {
            Util.dismissDialogFragment(activity, TAG_PROGRESS_DIALOG);
        }
    }
    
    public void handleAccountBlocked(boolean accountBlocked) {
        if (getActivity() != null && customService != null) {
            // A blocked account shows a long toast and requests logout; the restart then comes
            // through the onLogoutSuccess or onLogoutFailed callback. An unblocked account opens
            // the logout confirmation dialog.
            if (accountBlocked) {
                UIUtil.showCustomToast(getActivity(), R.string.text_account_blocked,
                        Toast.LENGTH_LONG, isOptionsMenuEnabled());
                customService.getAuthenticationService().logout();
            } else {
                showLogoutDialog();
            }
        }
    }

    public void resetAccountBlockedState() {
        // Passing false routes to the branch that shows the logout confirmation dialog.
        handleAccountBlocked(false);
    }

    public CustomService getService() {
        return customService;
    }

    /**
     * The screen no longer waits: the progress dialog goes away.
     */
    public void onLayoutReady() {
        setProgressDialogVisible(getActivity(), false);
    }

    @Override
    public void showError(@Nullable String errorMessage) {
        // A null message shows nothing; otherwise the message is used as the name of a string
        // resource, which is looked up for the dialog body.
        if(errorMessage != null) {
            MessageDialog.Companion.newInstance(
                    getResources().getString(R.string.dialog_error__title),
                    UtilKt.INSTANCE.getStringResourceByName(errorMessage),
                    null,
                    getResources().getString(R.string.btn_ok),
                    null, null, null, null).show(getFragmentManager(), "showErrorDialog");
        }
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    public void reportDownloadPdfFailed(@NotNull Account account) {
    }

    @Override
    public void reportDownloadPdfSuccess(@NotNull Account account, @NotNull String path) {
    }

    private void showLogoutDialog() {
        // The LogOut event is tracked when the dialog opens, before the user chooses a button.
        FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.LogOut);

        MessageDialog d = MessageDialog.Companion.newInstance(
                getResources().getString(R.string.dialog_exit__title),
                getResources().getString(R.string.dialog_exit__content),
                getResources().getString(R.string.btn_cancel),
                getResources().getString(R.string.btn_exit),
                getString(R.string.type_btn_component_secondary),
                getString(R.string.color_btn_component_red),
                null, null);
        d.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onCloseButtonClicked() {
            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Exit);
                // The lower button requests logout; handleLogout then runs from the authentication
                // callback this fragment registered in onCreate.
                customService.getAuthenticationService().logout();
            }

            @Override
            public void onMessageDialogUpperButtonClicked() {
                // The StayInApp event also carries the LogOut screen when the host is an
                // IdentifyYourselfActivityFI.
                if (getActivity() instanceof IdentifyYourselfActivityFI) {
                    FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.StayInApp, FirebaseTracker.Screen.LogOut);
                } else {
                    FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.StayInApp);
                }
            }

            @Override
            public void onDialogDismissed() {

            }
        });

        d.show(getFragmentManager(), "showDidntGetSmsMessageDialog");
    }

    public void showForgotPasswordDialog(String email) {
        // An empty or null email pre-fills an empty field; the email input type is used for the
        // field.
        TextInputDialog inputDialog = TextInputDialog.newInstance(
                TextUtils.isEmpty(email) ? "" : email,
                "", null, null, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                0, 0, null, null,
                getString(R.string.btn_send),
                getString(R.string.btn_cancel),
                true);
        // This fragment is passed as listener, so a cancel comes back to onTextInputDialogCanceled
        // with FRAGMENT_TAG_DIALOG_FORGOT_PASSWORD as the dialog tag.
        Util.showDialogFragment(getActivity(), inputDialog, FRAGMENT_TAG_DIALOG_FORGOT_PASSWORD, this,
                12,
                3);
    }

    public void showForgotPasswordDialog() {
        showForgotPasswordDialog(null);
    }

    // Enums
    public enum HomeButtonType {
        BACK,
        CLOSE,
        MISSING,
        FORWARD,
        BACKWARD,
        INFO;
    }

    public enum RightButtonType {
        /**
         * MISSING is the value getRightButtonType returns by default; the chosen value is passed
         * to UIUtil.showToolbar.
         */
        MISSING,
        INFO,
        ADD,
        SETTINGS;

        RightButtonType() {
        }
    }

    public Uri getFileUri(File imageFile) {

        // Above API 23 a FileProvider content URI is returned, because from API 24 on, sharing a
        // file URI with another app throws FileUriExposedException; older versions use a plain
        // file URI.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                FileProvider.getUriForFile(getActivity(), "com.example.app.provider", imageFile)
                : Uri.fromFile(imageFile);
    }

}
