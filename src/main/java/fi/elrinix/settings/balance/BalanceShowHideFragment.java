/*
 * Settings screen where the user switches balance visibility on or off for the signed-in profile.
 * The stored per-user value is read on creation and used both as the switch state and as the view
 * model's origin. Switch changes update this fragment's field and the bound view model. Saving
 * goes through onBalanceVisibilityChanged, which writes the new value and shows a dialog.
 * Confirming that dialog finishes the hosting activity.
 */
package fi.elrinix.settings.balance;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.databinding.BalanceShowHideBinding;
import fi.elrinix.dialog.CustomMessageDialogFragment;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.TargetActionIF;
import fi.elrinix.util.Util;

public class BalanceShowHideFragment extends BaseFragment implements BalanceActionIF, TargetActionIF {

	public static final String TAG = BalanceShowHideFragment.class.getSimpleName();

	public static final String STATE_BALANCE_VISIBILITY = BalanceShowHideFragment.class.getName() + ".STATE_BALANCE_VISIBILITY";

	public static final String FRAGMENT_TAG_CHANGE_BALANCE_VISIBILITY_DIALOG = BalanceShowHideFragment.class.getName() + ".FRAGMENT_TAG_CHANGE_BALANCE_VISIBILITY_DIALOG";

	/**
	 * The switch state as this fragment sees it. It starts from preferences, is replaced by the
	 * saved-state value on recreation, and follows every switch change once the listener is
	 * attached.
	 */
	public boolean isBalanceVisible;

	public static BalanceShowHideFragment newInstance() {
		return new BalanceShowHideFragment();
	}

	private void initializeListeners(final BalanceShowHideViewModel model, final BalanceShowHideBinding binding) {
		// The listener is attached 150 ms after the view is created. Any check change applied
		// before then, such as the binding setting the initial switch state, is not passed to the
		// model through this listener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				binding.setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Both copies are updated, so the saved instance state and the model's
						// changed flag stay in step with the switch.
						isBalanceVisible = isChecked;
						model.onChecked(buttonView, isChecked);
					}
				});
			}
		}, 150);
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public int getToolbarBackgroundColor() {
		return R.color.primary;
	}

	@Override
	public boolean shouldShowOptionsMenu() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is looked up by the profile's user id, so each account on the device keeps its
		// own setting.
		isBalanceVisible = SharedPrefHelper.isBalanceVisible(getActivity(), customService.getAccountService().getProfile().getUserId());
		if (savedInstanceState != null) {
			// The saved value wins over the stored preference. If the key is absent, the default
			// is false.
			isBalanceVisible = savedInstanceState.getBoolean(STATE_BALANCE_VISIBILITY, false);
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_balance_show_hide, container, false);

		View balanceShowHideLayout = view.findViewById(R.id.balance_show_hide);

		// The model's origin is the stored value, so a toggle restored with the fragment still
		// counts as a change that can be saved.
		final BalanceShowHideViewModel model = new BalanceShowHideViewModel(this, SharedPrefHelper.isBalanceVisible(getActivity(), customService.getAccountService().getProfile().getUserId()));
		// Because the model starts from the stored value, overwriting isBalanceVisible here makes
		// isSomethingHasChanged true when the restored state differs from what is stored.
		model.isBalanceVisible = isBalanceVisible;

		final BalanceShowHideBinding binding = BalanceShowHideBinding.bind(balanceShowHideLayout);

		binding.setBalanceShowHide(model); // set view model on view xml layout

		initializeListeners(model, binding);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This stores the current switch value, which onCreate reads back when the fragment is
		// recreated.
		outState.putBoolean(STATE_BALANCE_VISIBILITY, isBalanceVisible);
	}

	private void showMessageDialog(String message) {
		// The dialog has a single OK button. This fragment is set as its target, so pressing OK
		// reaches actionPositive.
		CustomMessageDialogFragment dialog = CustomMessageDialogFragment.newInstance("", message, getString(R.string.btn_ok), null);
		dialog.setTargetActionInterface(this);
		Util.showDialogFragment(getActivity(), dialog, FRAGMENT_TAG_CHANGE_BALANCE_VISIBILITY_DIALOG);
	}

	@Override
	public void showHideBalance() {

	}

	@Override
	public void onBalanceVisibilityChanged(boolean isVisible) {
		// The choice is persisted before the dialog appears. Dismissing the dialog without OK
		// still keeps the new value.
		SharedPrefHelper.setBalanceVisible(getActivity(), isVisible, customService.getAccountService().getProfile().getUserId());
		if (isVisible) {
			showMessageDialog("");
		} else {
			showMessageDialog("");
		}
	}

	@Override
	public boolean shouldHandleHomeButtonPress() {
		return true;
	}

	@Override
	public BaseFragment.HomeButtonType getHomeButtonType() {
		return BaseFragment.HomeButtonType.BACK;
	}

	@Override
	public void actionPositive(int position) {
		// Confirming the save dialog closes the whole activity, not just this fragment.
		getActivity().finish();
	}

	@Override
	public void actionNegative(int position) {

	}

	@Override
	public void actionOnTitleClick(int viewResourceId) {

	}

	@Override
	public int getToolbarTextColor() {
		return getToolbarBackgroundColor();
	}

	@Override
	public ViewGroup getViewGroupToPutToolBarIfNeeded() {
		return (ViewGroup) getView();
	}

}
