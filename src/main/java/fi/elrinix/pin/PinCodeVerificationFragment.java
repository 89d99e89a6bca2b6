/*
 * Asks the user for a six-digit PIN, or first offers a biometric prompt unless the arguments ask
 * for the PIN only, and sends the entered PIN to the PIN code service held in customService.
 * Results arrive on pinListener, which is registered in onResume and removed in onPause. On
 * success the host activity gets RESULT_OK, optionally with the PIN and a biometric flag, and is
 * finished. On failure the input is cleared and an error dialog is shown. A PinCodePresenter
 * handles the forgot-PIN reset flow and calls back the show* methods to open the reset screens.
 */
package fi.elrinix.pin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.activity.SettingsActivity;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.dialog.FingerprintDialogFragment;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.util.BiometricHelper;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.util.UtilKt;
import fi.elrinix.util.WebviewUtil;
import fi.elrinix.view.components.ButtonComponent;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fragment for entering and verifying a PIN.
 */
public class PinCodeVerificationFragment extends BasePinCodeFragment implements PinCodeContract.View {
    /**
     * Request code given with the fingerprint dialog so its result can be matched; it is static so
     * other classes can refer to it.
     */
    public static final int REQUEST_DIALOG_FINGERPRINT = 1234;
    /**
     * Request code checked in onMessageDialogFragmentButtonPressed, where button 0 for this id
     * logs the user out.
     */
    public final int REQUEST_DIALOG_FORGOT_PIN_CODE = 13;
    public final int REQUEST_DIALOG_CONFIRM_LOGOUT = 100;

    /**
     * The PIN last sent for checking; it is kept so that a later success can return it to the
     * caller when the send-back argument is set.
     */
    public String currentPinCode;
    /**
     * Becomes true only after a server or biometric success, and from then on
     * shouldRecordPauseTimestamp returns false.
     */
    public boolean hasPassedVerification;

    /**
     * Created in onCreate, attached in onViewCreated and detached in onDestroyView, so it is null
     * before onCreate runs.
     */
    public PinCodePresenter pinCodePresenter;

    public static PinCodeVerificationFragment newInstance() {
        return new PinCodeVerificationFragment();
    }

    /**
     * Focuses the PIN input, empties it and opens the soft keyboard so the user can type again;
     * used after a failed check and after a biometric failure.
     */
    private void openPinCodeHackView() {
        TextView pinCodeHackView = getPinCodeEditText();
        pinCodeHackView.requestFocus();
        pinCodeHackView.setText("");
        Util.openKeyboard(getActivity(), pinCodeHackView);
    }

    private int getLabelTitle() {
        int labelTitle;

        // Integer.MIN_VALUE is treated as no header, and any other value from the arguments is
        // used as a string resource id; otherwise the change-PIN flow gets the "enter current PIN"
        // text.
        if (getHeaderText() != Integer.MIN_VALUE) {
            labelTitle = getHeaderText();
        } else {
            labelTitle = isChangePinFlow() ?
                    R.string.pin__enter_current_pin_to_continue : R.string.pin__enter_your_pin_code;
        }

        return labelTitle;
    }

    @Override
    public void configurePinCodeLabel(TextView pinCodeLabel) {
        pinCodeLabel.setText(getLabelTitle());
        pinCodeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.deepBlue));
        pinCodeLabel.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Rubik-Medium.ttf"));
    }

    @Override
    public void configureForgotPinLabel(TextView forgotPinLabel) {
        // The click listener is registered through the instrumentation callback helper rather than
        // with setOnClickListener directly.
        InstrumentationCallbacks.setOnClickListenerCalled(forgotPinLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPinCodeDialog();
            }
        });
    }

    @Override
    public boolean shouldHideEmptyView() {
        return true;
    }

    @Override
    public boolean shouldRecordPauseTimestamp() {
        // Returns true until a PIN or biometric check succeeds.
        return !hasPassedVerification;
    }

    @Override
    public void configureActionButton(ButtonComponent actionButton) {
        // Hidden because verification starts from onPinCodeEntered, not from a button.
        actionButton.setVisibility(View.GONE);
    }

    private void showForgotPinCodeDialog() {
        // The lower button, "create new PIN", asks the presenter to reset the PIN. Cancel, close
        // and dismiss take no further action here.
        MessageDialog dialog = MessageDialog.Companion.newInstance(
                getResources().getString(R.string.reset_pin_dialog__title__forgot_pin),
                getResources().getString(R.string.reset_pin_dialog__content__no_worries_you_can_create),
                getResources().getString(R.string.btn_cancel),
                getResources().getString(R.string.reset_pin_dialog__button__create_new_pin),
                null, null, null, null);

        dialog.setOnMessageDialogButtonClickListener(
                new MessageDialog.OnMessageDialogClickListener() {
                    @Override
                    public void onMessageDialogUpperButtonClicked() {
                    }

                    @Override
                    public void onMessageDialogLowerButtonClicked() {
                        pinCodePresenter.resetPinCode();
                    }

                    @Override
                    public void onCloseButtonClicked() {
                    }

                    @Override
                    public void onDialogDismissed() {

                    }
                });

        dialog.show(getFragmentManager(),"showDidntGetSmsMessageDialog");
    }

    private void showErrorDialog(String errorMessage, String title) {
        // Falls back to the generic error title when title is null or empty; the single OK button
        // has no listener, so it only closes the dialog.
        MessageDialog messageDialog = MessageDialog.Companion.newInstance(
                TextUtils.isEmpty(title) ?
                        getResources().getString(R.string.dialog_error__title) :
                        title,
                errorMessage, null,
                getResources().getString(R.string.btn_ok), null, null, null, null);

        messageDialog.show(getFragmentManager(), "showErrorDialog");
    }

    private void showFingerprintDialog() {
        FingerprintDialogFragment fingerprintDialogFragment
                = FingerprintDialogFragment.newInstance();

        Util.showDialogFragment(getActivity(),
                fingerprintDialogFragment, TAG_FINGERPRINT_DIALOG,
                this, REQUEST_DIALOG_FINGERPRINT,
                1);
    }

    /**
     * The input is cleared and the keyboard reopened before anything else, so the user can retry
     * even when no dialog follows. A dialog is shown only when customService and a loaded profile
     * are present.
     */
    private void handlePinCodeFailed(HashMap<String,String> errors) {
        clearPinCode();
        openPinCodeHackView();

        if(customService != null && customService.getAccountService().getProfile() != null) {
            customService.getAccountService().getProfile().getCustomerId();
            String errorKey = null;
            // errorKey stays null when errors is null or empty, and pinCount then stays 3.
            if(errors != null && errors.size()>0)
            errorKey = UIUtil.getErrorText(errors,null);
            // The last character of the error text carries the number of remaining tries
            int pinCount = 3;
            if(!TextUtils.isEmpty(errorKey)) {
                String substring = errorKey.substring(errorKey.length() - 1);
                try {
                    int failCount = Integer.parseInt(substring);
                    pinCount-=failCount;
                } catch (Exception e) {
                }
            }
            // This branch covers 3 or more, that is no digit parsed or a final "0", and shows the
            // string resource whose name is errorKey.
            if (pinCount >= 3) {
                showErrorDialog(UtilKt.INSTANCE.getStringResourceByName(errorKey),null);
            } else if(pinCount==2){
                showErrorDialog(getString(R.string.dialog_error__pin__you_have_1_try_left_),
                        getString(R.string.dialog_error__wrong_pin_entered));
            } else {

                // This branch covers pinCount 1 or less; with pinCount 1 the formatted count is 3
                // - 1 = 2.
                showErrorDialog(String.format(getString(R.string.dialog_error__pin__you_have_x_tries_left_),
                        "" + (3 - pinCount)),
                        getString(R.string.dialog_error__wrong_pin_entered));
            }
        }
    }

    /**
     * Returns early when detached, because the activity is needed for the preferences, the result
     * and finish.
     */
    private void handlePinCodeVerificationSuccess(boolean isBiometric) {
        if (getActivity() == null) {
            return;
        }

        // SystemClock.elapsedRealtime counts from boot, so the stored value can only be compared
        // with other elapsedRealtime readings, and it restarts after a reboot.
        SharedPrefHelper.setLastPinCodeVerifiedTimestamp(getActivity(),
                SystemClock.elapsedRealtime());

        // With the send-back argument, the result intent carries currentPinCode and whether
        // biometrics were used; otherwise only RESULT_OK is set.
        if (isSendPinBackWithResultCode()) {
            Intent intent = new Intent();
            intent.putExtra(
                    PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE,
                    currentPinCode);
            intent.putExtra(
                    PinCodeTransactionActivity.EXTRA_IS_BIOMETRIC,
                    isBiometric);

            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_OK);
        }

        getActivity().finish();
    }

    private boolean isAskOnlyPinEvenIfFingerprintIsEnabled() {
        // A missing argument means false. getArguments must be non-null, so the fragment needs
        // arguments before onCreate.
        boolean isAskOnlyPinEvenIfFingerprintIsEnabled = getArguments().
                get(PinCodeTransactionActivity.
                        EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED) != null ?
                getArguments().
                        getBoolean(PinCodeTransactionActivity.
                                EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED) :
                false;

        return isAskOnlyPinEvenIfFingerprintIsEnabled;
    }

    private boolean isChangePinFlow() {
        // Both a present key and a true value are needed; an absent key gives false.
        boolean isChangePin = getArguments().get(PinCodeTransactionActivity.EXTRA_IS_CHANGE_PIN) != null &&
                getArguments().getBoolean(PinCodeTransactionActivity.EXTRA_IS_CHANGE_PIN, false);

        return isChangePin;
    }

    private int getHeaderText() {
        int headerText = getArguments().
                getInt(PinCodeTransactionActivity.EXTRA_HEADER_TEXT);

        return headerText;
    }

    private boolean isSendPinBackWithResultCode() {
        boolean isSendPinBackWithResultCode = getArguments().
                get(PinCodeTransactionActivity.
                        EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE) != null ?
                getArguments().
                        getBoolean(PinCodeTransactionActivity.
                                EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE) : false;
        return isSendPinBackWithResultCode;
    }

    public static final String TAG_FINGERPRINT_DIALOG =
            PinCodeVerificationFragment.class.getName() + ".TAG_FINGERPRINT_DIALOG";

    /**
     * The check is asynchronous: the outcome arrives on pinListener. When customService is null
     * nothing is sent. The returned false is ignored by onPinCodeEntered.
     */
    private boolean verifyPinCode() {
        Util.closeKeyboard(getActivity(), getPinCodeEditText());
        if (customService != null) {
            currentPinCode = getPinCodeText();
            customService.getPinCodeService().requestCheckPinCode(getPinCodeText());
        }

        return false;
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int id, int whichButton, String resultText) {
        // Only button 0 acts. For the forgot-PIN id it logs out when a profile is loaded; any
        // other id is passed to the base class.
        if (whichButton == 0) {
            if (id == REQUEST_DIALOG_FORGOT_PIN_CODE) {
                if (customService == null || customService.getAccountService().getProfile() == null) {
                    return;
                }
                customService.getAccountService().getProfile().getCustomerId();
                customService.getAuthenticationService().logout();
            } else {
                super.onMessageDialogFragmentButtonPressed(id, whichButton, resultText);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result first, including results from the reset intent started in
        // showWelleVexPinResetView, and the base class sees it after.
        pinCodePresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void checkCallingSettingsActivity() {
        if (getActivity() != null && getActivity().getCallingActivity() != null &&
                getActivity().getCallingActivity().
                        getClassName().equals(SettingsActivity.class.getName())) {
        }
    }

    @Override
    @Nullable
    public Activity getViewActivity() {
        return getActivity();
    }

    /**
     * Only the check-PIN and network callbacks act; the rest are left empty. Because it is
     * registered only while resumed, results delivered while the fragment is paused do not reach
     * it.
     */
    public PinCodeServiceListener pinListener = new PinCodeServiceListener() {

        @Override
        public void onRequestCheckPinCodeSuccess() {
            // Set before handling the success so the pause-timestamp check already sees it while
            // the activity finishes.
            hasPassedVerification = true;
            handlePinCodeVerificationSuccess(false);
        }

        @Override
        public void onRequestCheckPinCodeFailed(@Nullable HashMap<String, String> validationErrors) {
            handlePinCodeFailed(validationErrors);
        }

        @Override
        public void onRequestChangePinCodeForResetSuccess() {
        }

        @Override
        public void onRequestChangePinCodeForResetFailed(@Nullable HashMap<String, String> validationErrors) {
        }

        @Override
        public void onRequestResetPinSuccess(@NotNull PinCodeResponse.ResetPinResponse.Data data) {
        }

        @Override
        public void onRequestResetPinFailed(@Nullable HashMap<String, String> validationErrors) {
        }

        @Override
        public void onRequestResetPinSmileIdResultSuccess(@NotNull PinCodeResponse.ResetPinSmileIdResponse.Data data) {
        }

        @Override
        public void onRequestResetPinSmileIdResultFailed(@Nullable HashMap<String, String> validationErrors) {
        }

        @Override
        public void onRequestGetProfileSuccess(@NotNull ProfileV2 profile) {
        }

        @Override
        public void onRequestGetProfileFailed(@Nullable HashMap<String, String> validationErrors) {
        }

        @Override
        public void onRequestGetProfileFailed(int errorCode, @Nullable HashMap<String, String> validationErrors) {
        }

        @Override
        public void onRequestLogoutSuccess() {
        }

        @Override
        public void onRequestLogoutFailed(@Nullable HashMap<String, String> validationErrors) {
        }

        @Override
        public void onNetworkConnectionFailed() {
            // The qualified super reaches the fragment's base implementation from inside the
            // anonymous listener.
            PinCodeVerificationFragment.super.onNetworkConnectionFailed();
        }

        @Override
        public void onNetworkConnectionFailedCredentialsError() {
            PinCodeVerificationFragment.super.onNetworkConnectionFailedCredentialsError();
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        checkCallingSettingsActivity();

        if (customService != null) {
            // Registered after super.onResume and removed in onPause, so registrations stay paired
            // across pause and resume cycles.
            customService.getPinCodeService().addListener(pinListener);
        }
    }

    @Override
    public void onPause() {
        if (customService != null) {
            customService.getPinCodeService().removeListener(pinListener);
        }

        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached only once the view exists, so the presenter can call back the show* methods.
        pinCodePresenter.attach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the PIN-only early return, so the presenter exists in every mode.
        pinCodePresenter = new PinCodePresenter(customService);

        // The PIN-only argument skips the biometric prompt entirely.
        if (isAskOnlyPinEvenIfFingerprintIsEnabled()) {
            return;
        }

        // Biometrics are offered only when a profile is loaded, the user enabled them for that
        // user id, and the device has a biometric enrolled.
        if (customService != null && customService.getAccountService()!=null && customService.getAccountService().getProfile()!=null &&
                SharedPrefHelper.isBiometricEnabledByUser(getActivity(),customService.getAccountService().getProfile().getUserId()) &&
                BiometricHelper.INSTANCE.hasBiometricEnrolled()) {
            BiometricHelper.INSTANCE.showBiometricPrompt(this, new BiometricHelper.BiometricCallback() {
                @Override
                public void biometricSuccess() {
                    // Marks the check as passed and takes the same success path with isBiometric
                    // true, then closes the keyboard and finishes again if still attached.
                    hasPassedVerification = true;
                    handlePinCodeVerificationSuccess(true);

                    if (getActivity() == null) {
                        return;
                    }
                    Util.closeKeyboard(getActivity(), getPinCodeEditText());
                    getActivity().finish();
                }

                @Override
                public void biometricFailed() {
                    // A failed or cancelled prompt falls back to typed PIN entry.
                    openPinCodeHackView();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        pinCodePresenter.detach();

        super.onDestroyView();
    }

    @Override
    public boolean onPinCodeEntered(String pinCode) {
        // Exactly six characters are accepted; anything else shows the too-short error. True is
        // returned either way.
        if (pinCode.length() == 6) {
            verifyPinCode();
        } else {
            showErrorDialog(getString(R.string.error_passcode_too_short), null);
        }

        return true;
    }

    @Override
    public void showNext() {
    }

    @Override
    public void showError(@Nullable String errorMessage) {
        showErrorDialog(errorMessage, null);
    }

    @Override
    public void showLogin() {}

    @Override
    public void showTupasPinResetView(@Nullable String url) {
        // Returns when detached; otherwise opens the reset view with the app's PIN reset URL and
        // the URL given by the presenter.
        if (getActivity() == null) {
            return;
        }

        Util.showResetPin(getActivity(), WebviewUtil.Companion.getPinResetUrl(getActivity()), url);
    }

    @Override
    public void showChangePinForResetView() {
        startActivity(new Intent(getActivity(), ChangePinCodeForResetActivity.class));
    }

    @Override
    public void showWelleVexPinResetView(@Nullable Intent intent, int requestCode) {
        // A null intent is ignored; the started activity's result returns through onActivityResult
        // to the presenter.
        if (intent == null) {
            return;
        }

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showPinResetNotPossibleView() {
        // Unlike showRestartSignupForUnidentifiedUser, the host activity is left open.
        startActivity(new Intent(getActivity(), PinCreationFailedActivity.class));
    }

    @Override
    public void showRestartSignupForUnidentifiedUser() {
        startActivity(new Intent(getActivity(), PinCodeResetNotPossibleActivity.class));
        // The host is finished so that going back does not return to PIN entry.
        getActivity().finish();
    }
}
