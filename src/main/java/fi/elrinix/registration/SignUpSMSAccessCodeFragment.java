/*
 * Collects the code from an SMS and submits it to the authentication service as a sign-up step.
 * The host activity finishes with RESULT_OK once the service reports success for the
 * enter-SMS-code step. The keyboard's Done action and the continue button both run the same submit
 * path, which checks for non-empty input, hides the keyboard and shows a loader. The fragment
 * subscribes to AuthenticationService in onCreateView and unsubscribes in onDestroy, and the
 * outcome arrives through onSignUpSuccess and onSignUpFailed.
 */
package fi.elrinix.registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.TwoFactorSEPATrustData;
import fi.elrinix.service.authentication.AuthenticationService;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceEditText;
import fi.elrinix.view.TypefaceTextView;

import java.util.HashMap;

/**
 * A {@link BaseFragment} extension that covers the following:
 * Create Account – enter SMS access code
 */

public class SignUpSMSAccessCodeFragment extends BaseFragment implements AuthenticationServiceListener {
	
	@NonNull
	public static final String TAG = SignUpSMSAccessCodeFragment.class.getSimpleName();
	
	/**
	 * Null until onCreateView runs. It is also the toolbar host returned by
	 * getViewGroupToPutToolBarIfNeeded.
	 */
	@Nullable
	public ViewGroup viewRoot;
	
	@Nullable
	public TypefaceEditText viewAccesscodeInput;
	
	@Nullable
	public TypefaceTextView btnContinue;
	
	@NonNull
	public static SignUpSMSAccessCodeFragment newInstance() {
		return new SignUpSMSAccessCodeFragment();
	}
	
	@NonNull
	@Override
	public HomeButtonType getHomeButtonType() {
		return HomeButtonType.BACK;
	}
	
	@Override
	public boolean shouldHandleHomeButtonPress() {
		return true;
	}
	
	@Override
	public boolean shouldShowOptionsMenu() {
		return true;
	}
	
	@Override
	public ViewGroup getViewGroupToPutToolBarIfNeeded() {
		return viewRoot;
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.title_number_verification);
	}
	
	@Override
	public int getToolbarBackgroundColor() {
		return R.color.primary;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Besides inflating the layout, this method adds the fragment as a listener. The result of
		// signUpSendSmsCode therefore reaches onSignUpSuccess or onSignUpFailed, and onDestroy
		// removes the listener again.
		viewRoot = (ViewGroup) inflater.inflate(R.layout.fragment_signup_sms_access_code, null);
		
		/**
		 * Add Listener to AuthenticationService
		 */
		customService.getAuthenticationService().addListener(this);
		
		viewAccesscodeInput = viewRoot.findViewById(R.id.input_sms_code);
		viewAccesscodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action submits. Returning false for other actions leaves them to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					handleOnContinuePressed(); //match this behavior to your 'Send' (or Confirm) button
					return true;
				}
				return false;
			}
		});
		
		btnContinue = viewRoot.findViewById(R.id.btn_entering_sms_code_done);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleOnContinuePressed();
			}
		});
		
		return viewRoot;
	}
	
	/**
	 * Runs from both the Done key and the continue button. Null or empty text shows a hint toast
	 * and stops. Otherwise the keyboard closes, the progress dialog appears, and the code goes to
	 * signUpSendSmsCode, whose outcome comes back later through the listener callbacks rather than
	 * as a return value.
	 */
	private void handleOnContinuePressed() {
		String accessCode = null;
		// Guards against a missing view or a null Editable. In either case accessCode stays null,
		// which TextUtils.isEmpty treats the same as an empty string.
		if (null != viewAccesscodeInput && null != viewAccesscodeInput.getText()) {
			accessCode = viewAccesscodeInput.getText().toString();
		}
		if (TextUtils.isEmpty(accessCode)) {
			UIUtil.showCustomToast(getActivity(), getString(R.string.text_please_enter_code_from_sms), Toast.LENGTH_LONG, isOptionsMenuEnabled());
			return;
		}
		
		// Close the keyboard
		Util.closeKeyboard(getActivity(), viewAccesscodeInput);
		
		// Show loader
		setProgressDialogVisible(getActivity(), true);
		
		// The loader stays visible until a sign-up callback hides it.
		customService.getAuthenticationService().signUpSendSmsCode(accessCode);
	}
	
	/**
	 * Unsubscribes before super.onDestroy, so the service stops calling back into a fragment that
	 * is being destroyed.
	 */
	@Override
	public void onDestroy() {
		/**
		 * Remove Listener to AuthenticationService
		 */
		customService.getAuthenticationService().removeListener(this);
		
		super.onDestroy();
	}
	
	/**
	 * The keyboard is closed each time the fragment pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Close the keyboard
		Util.closeKeyboard(getActivity(), viewAccesscodeInput);
	}
	
	/**
	 * Util.toggleKeyboard runs on every start, including a return after onPause closed the
	 * keyboard.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		Util.toggleKeyboard(getActivity());
	}
	
	/**
	 * Login, logout, upgrade, phone, trust, password, terms and account callbacks from here on
	 * have empty bodies. Only sign-up results affect this screen.
	 */
	@Override
	public void onLoginSuccess() {
	
	}
	
	@Override
	public void onLoginFailed(int requestCode, HashMap<String, String> responseMap) {
	
	}
	
	/**
	 * Reacts to any sign-up failure without checking currentStep. The loader is hidden first, then
	 * the text from UIUtil.getErrorText over the response map is shown. When that text is null or
	 * empty, the local unable-to-verify message is used instead. Both branches show the same long
	 * toast and differ only in the text.
	 */
	@Override
	public void onSignUpFailed(int requestCode, HashMap<String, String> responseMap, int currentStep) {
		// Hide loader.
		setProgressDialogVisible(getActivity(), false);
		String msg = UIUtil.getErrorText(responseMap, getActivity());
		if (TextUtils.isEmpty(msg)) {
			// Custom error message
			msg = getString(R.string.error_unable_to_verify_sms_code);
			UIUtil.showCustomToast(getActivity(), msg, Toast.LENGTH_LONG, isOptionsMenuEnabled());
		} else {
			// Show error message got from API
			UIUtil.showCustomToast(getActivity(), msg, Toast.LENGTH_LONG, isOptionsMenuEnabled());
		}
	}
	
	/**
	 * Only a success for the enter-SMS-code step while an activity is attached counts. Success for
	 * another step, or with no activity, leaves the loader showing and the screen open. On a match
	 * the host gets RESULT_OK before finish, so a caller that started it for a result can tell the
	 * code was accepted.
	 */
	@Override
	public void onSignUpSuccess(int currentStep) {
		Log.d(TAG, "onSignUpSuccess(" + currentStep + ")");
		if (currentStep == AuthenticationService.Companion.getSIGNUP_STEP_ENTER_SMS_CODE() && null != getActivity()) {
			//Hide loader and go back
			setProgressDialogVisible(getActivity(), false);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	@Override
	public void onLogoutSuccess(int requestCode) {
	
	}
	
	@Override
	public void onLogoutFailed(int requestCode) {
	
	}
	
	@Override
	public void onUpgradeSuccess() {
	
	}
	
	@Override
	public void onUpgradeFailed() {
	
	}
	
	@Override
	public void onRegisterNewTwoFactorPhoneSuccess(@Nullable String operationId) {
	
	}
	
	@Override
	public void onRegisterNewTwoFactorPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onVerifyNewTwoFactorPhoneSuccess(@Nullable String accessToken) {
	
	}
	
	@Override
	public void onVerifyNewTwoFactorPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onRegisterRecoveryPhoneSuccess(@Nullable String operationId) {
	
	}
	
	@Override
	public void onRegisterRecoveryPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onVerifyNewRecoveryPhoneSuccess(@Nullable String accessToken) {
	
	}
	
	@Override
	public void onVerifyNewRecoveryPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onRemovePhoneSuccess(@Nullable String accessToken) {
	
	}
	
	@Override
	public void onRemovePhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onAuthenticateIdCardSuccess() {
	
	}
	
	@Override
	public void onAuthenticateIdCardFailed() {
	
	}
	
	@Override
	public void onEmailResendSuccess() {
	
	}
	
	@Override
	public void onPasswordChangeSuccess() {
	
	}
	
	@Override
	public void onPasswordChangeFailed(@Nullable HashMap<String, String> responseMap) {
	
	}
	
	@Override
	public void onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess() {
	
	}
	
	@Override
	public void onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap) {
	
	}
	
	@Override
	public void onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess() {
	
	}
	
	@Override
	public void onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap) {
	
	}
	
	@Override
	public void onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(@Nullable TwoFactorSEPATrustData twoFactorSepaTrustData) {
	
	}
	
	@Override
	public void onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap) {
	
	}
	
	@Override
	public void onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess() {
	
	}
	
	@Override
	public void onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap) {
	
	}
	
	@Override
	public void onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(@Nullable String accessToken) {
	
	}
	
	@Override
	public void onVerifyTwoFactorTrustWithRecoveryPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(@Nullable String accessToken) {
	
	}
	
	@Override
	public void onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(@Nullable String accessToken) {
	
	}
	
	@Override
	public void onVerifyRecoveryTrustWithTwoFactorPhoneFailed(int failedAttempts, @Nullable HashMap<String, String> responseMap, String errorMsg) {
	
	}
	
	@Override
	public void onAccountTerminateSuccess() {
	
	}
	
	@Override
	public void onAcceptTosForManualSignupSuccess() {
	
	}
	
	@Override
	public void onAcceptTosForManualSignupFailed(int requestCode, HashMap<String, String> responseMap) {
	
	}
	
	@Override
	public void onPasswordResetSuccess() {
	
	}
	
	@Override
	public void onPasswordResetFailed(int requestCode) {
	
	}
}
