/*
 * Fingerprint opt-in screen whose data-bound view model calls back into it for the two buttons.
 * Activating starts PinCodeTransactionActivity for result with request code 3. A successful PIN
 * result checks whether biometrics are enrolled, saves that as the user's biometric flag under the
 * profile's user id, and shows a matching dialog. Declining, or the dialog's positive button,
 * finishes the host activity, which otherwise ignores back.
 */
package fi.elrinix.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.databinding.ActivateFingerprintBinding;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.util.BiometricHelper;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.TargetActionIF;
import fi.elrinix.util.Util;

public class OldActivateFingerprintFragment extends BaseFragment implements OldActivateFingerprintViewModel.ActivateFingerprintIF, TargetActionIF {
	public static final String TAG = OldActivateFingerprintFragment.class.getSimpleName();
	public static final String FRAGMENT_TAG__FINGERPRINT_DIALOG = CommonUtils.appendSimpleClassName(OldActivateFingerprintFragment.class, new StringBuilder(), ".FRAGMENT_TAG__FINGERPRINT_DIALOG");

	public static OldActivateFingerprintFragment newInstance() {
		return new OldActivateFingerprintFragment();
	}

	private void initPinCodeAsking() {
		// request code 3: PIN code confirmation
		startActivityForResult(new Intent(getActivity(), PinCodeTransactionActivity.class), 3);
	}

	/**
	 * Registering this fragment as the dialog's target is what lets actionPositive receive the
	 * press and close the screen. Without it the user stays on a screen where back is blocked.
	 */
	private void showMessageDialog(String title, String message) {
		CustomMessageDialogFragment dialogFragment = CustomMessageDialogFragment.newInstance(title, message, getString(R.string.got_it), null);
		dialogFragment.setTargetActionInterface(this);
		Util.showDialogFragment(getActivity(), dialogFragment, FRAGMENT_TAG__FINGERPRINT_DIALOG);
	}

	/**
	 * Title clicks and the negative button are ignored.
	 */
	@Override
	public void actionOnTitleClick(int buttonType) {

	}

	@Override
	public void actionPositive(int buttonType) {
		getActivity().finish();
	}

	@Override
	public void actionNegative(int buttonType) {

	}

	@Override
	public void activateFingerprint() {
		Log.d(TAG, "Activate fingerprint");
		initPinCodeAsking();
	}

	@Override
	public void doNotActivateFingerprint() {
		Log.d(TAG, "Do not activate fingerprint");
		//finish activity
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled PIN entry, leaves the screen as it is and shows
		// no dialog.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// The stored flag follows enrollment rather than the button press. With no enrolled
			// biometrics it is saved as false, and the dialog asks the user to add fingerprints.
			boolean fingerprintActivated = BiometricHelper.INSTANCE.hasBiometricEnrolled();
			if (fingerprintActivated) {
				SharedPrefHelper.setBiometricEnabledByUser(getActivity(), true, customService.getAccountService().getProfile().getUserId());
				showMessageDialog(getString(R.string.title_dialog_fingerprint_turned_on), getString(R.string.text_dialog_fingerprint_turned_on));
			} else {
				SharedPrefHelper.setBiometricEnabledByUser(getActivity(), false, customService.getAccountService().getProfile().getUserId());
				showMessageDialog(getString(R.string.title_dialog_add_fingerprints), getString(R.string.text_dialog_add_fingerprints));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The binding is attached to the old_activate_fingerprint view inside the inflated layout,
		// but the whole inflated view is returned.
		final View fragmentView = inflater.inflate(R.layout.old_fragment_activate_fingerprint, container, false);

		final View viewRoot = fragmentView.findViewById(R.id.old_activate_fingerprint);
		// The view model keeps this fragment as its callback, so its click handlers reach
		// activateFingerprint and doNotActivateFingerprint here.
		final OldActivateFingerprintViewModel vm = new OldActivateFingerprintViewModel(this);
		ActivateFingerprintBinding binding = ActivateFingerprintBinding.bind(viewRoot);
		binding.setActivateFingerprint(vm);

		return fragmentView;
	}

	@Override
	public boolean shouldShowOptionsMenu() {
		return false;
	}
}
