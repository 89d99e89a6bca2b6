/*
 * Runs the settings screen: it inflates the layout, builds a SettingsViewModel that gets this
 * fragment as several of its action callbacks, and attaches the switch listeners after a short
 * delay. While the fragment is between onResume and onStop it is registered with the account,
 * contacts and statement-of-fees services, and it refreshes the profile on each resume. PIN
 * changes are a chain of activities linked by request codes 0 to 3 in onActivityResult. A fee
 * statement goes from the period dialog to a service request, then to a saved PDF and an email
 * chooser, and ends by starting ClearCacheWorker.
 */
package fi.elrinix.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import fi.elrinix.R;
import fi.elrinix.activity.BalanceShowHideActivity;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.Profile;
import fi.elrinix.databinding.FragmentSettingsBinding;
import fi.elrinix.dialog.ChooseLanguageDialog;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.StatementPeriodDialogFragment;
import fi.elrinix.fingerprint.ActivateBiometricUsingPinActivity;
import fi.elrinix.payment.SavePdfToLocalStorageTask;
import fi.elrinix.pin.ChangePinCodeActivity;
import fi.elrinix.pin.PinCodeActionIF;
import fi.elrinix.pin.PinCodeSetupActivity;
import fi.elrinix.pin.PinCodeTransactionActivity;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.service.contacts.ContactsServiceListener;
import fi.elrinix.service.statementoffees.StatementOfFeesListener;
import fi.elrinix.settings.balance.BalanceActionIF;
import fi.elrinix.settings.currencyexchange.CurencyExchangeRatesActivity;
import fi.elrinix.settings.fingerprint.FingerprintActionIF;
import fi.elrinix.settings.information.ContactInfoActionIF;
import fi.elrinix.settings.publicity.PublicityActionIF;
import fi.elrinix.signup.pin.PinCodeActivity;
import fi.elrinix.util.ClearCacheWorker;
import fi.elrinix.util.CountriesUtil;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SettingsFragment extends BaseFragment implements AccountServiceListener, ContactsServiceListener,
	PublicityActionIF, StatementOfFeesIF, StatementPeriodDialogFragment.StatementPeriodSelectionListener, StatementOfFeesListener,
	ChangeLanguageActionIF, PinCodeActionIF, PasswordActionIF, BalanceActionIF, ContactInfoActionIF, FingerprintActionIF
{
	/**
	 * Root view inflated in onCreateView; kept so the fragment can return and reference it.
	 */
	public View viewRoot;

	/**
	 * Start of the statement range, set only in onStatementPeriodSelected and read when the PDF
	 * bytes arrive, so that callback depends on a prior confirmed selection.
	 */
	public Calendar statementPeriodFrom;
	public Calendar statementPeriodTo;

	public static final String	TAG									= SettingsFragment.class.getSimpleName();
	/**
	 * Intent extra key; the PIN activities started here always receive false for it.
	 */
	public static final String	EXTRA__CLOSE_APP_ON_BACK_PRESSED	= TAG + ".EXTRA__CLOSE_APP_ON_BACK_PRESSED";

	/**
	 * Kept apart from the PIN request codes 0 to 3 so onActivityResult can tell the email
	 * chooser's return from the PIN flows.
	 */
	public static final int	REQUEST_CODE_SEND_EMAIL_STATEMENT			= 5000;

	public static SettingsFragment newInstance()
	{
		return new SettingsFragment();
	}

	public SettingsViewModel		settingsViewModel;
	/**
	 * Handles the currency exchange row by opening the rates activity.
	 */
	public SettingsIF settingsIF = new SettingsIF()
	{
		@Override
		public void handleCurrencyExchangeClicked()
		{
			Util.startNextActivity(getActivity(), new Intent(getActivity(), CurencyExchangeRatesActivity.class));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		viewRoot = inflater.inflate(R.layout.fragment_settings, null);
		FragmentSettingsBinding settingsBinding = FragmentSettingsBinding.bind(viewRoot);
		Profile profile = customService.getAccountService().getProfile();
		// The profile and selected account are read once here; later profile updates reach the
		// view model through requestProfileSuccess.
		settingsViewModel = new SettingsViewModel(getActivity(), customService, this, this, this, this, this, this, this, this, profile, customService.getAccountService().getSelectedAccount(), settingsIF);
		String build = getString(R.string.text_application_version, Util.getAppVersionName(getActivity()));
		settingsViewModel.setAppVersion(build);
		settingsBinding.setSettings(settingsViewModel);
		initializeListeners(settingsBinding);
		return viewRoot;
	}

	private void initializeListeners(FragmentSettingsBinding binding)
	{
		// Listeners are attached with a delay so the initial binding of the switch states does not trigger them
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				// Each listener only forwards the switch and its new state to the matching view
				// model method.
				binding.pinCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						settingsViewModel.onCheckAskPinCode(buttonView, isChecked);
					}
				});

				binding.notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						settingsViewModel.onCheckShowNotifications(buttonView, isChecked);
					}
				});

				binding.sounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						settingsViewModel.onCheckPlaySounds(buttonView, isChecked);
					}
				});

				binding.fingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// The tracking event fires on every toggle of the fingerprint switch,
						// before the view model handles it.
						FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.TouchID);
						settingsViewModel.onCheckEnableFingerprint(buttonView, isChecked);
					}
				});

				binding.publicity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						settingsViewModel.onCheckChangePublicity(buttonView, isChecked);
					}
				});
			}
		}, 150);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registration here pairs with removal in onStop, so service callbacks reach this fragment
		// only while it is started.
		customService.getAccountService().addListener(this);
		customService.getContactsService().addListener(this);
		customService.getStatementOfFeesService().addListener(this);

		// Both requests are sent on every resume; a successful profile reply updates the view
		// model through requestProfileSuccess.
		customService.getAccountService().requestProfile();
		customService.getAccountService().requestExtendedProfile();

		// Rebinds all bound fields so values changed on other screens show on return.
		if (settingsViewModel != null)
			settingsViewModel.notifyChange();
	}

	@Override
	public void onStop()
	{
		customService.getAccountService().removeListener(this);
		customService.getContactsService().removeListener(this);
		customService.getStatementOfFeesService().removeListener(this);
		super.onStop();
	}

	@Override
	public void requestChangePreferredLanguageFailed(HashMap<String, String> errors)
	{
		showError(UIUtil.getErrorText(errors, getActivity()));
	}

	@Override
	public void requestChangePreferredLanguageSuccess(String newLanguageStr)
	{
		// The reply can arrive after the fragment has left its activity; without an activity
		// nothing is saved or restarted.
		if (getActivity() != null)
		{
			if (customService == null || customService.getAccountService().getProfile() == null)
			{
				return;
			}
			// Updates the cached profile, stores the lowercase code in shared preferences and
			// restarts the app so the new language is applied everywhere.
			customService.getAccountService().getProfile().setPreferredLanguage(newLanguageStr);

			SharedPrefHelper.setPreferredLanguage(getActivity(), newLanguageStr.toLowerCase());
			Util.restartApp(getActivity());
		}
	}

	@Override
	public void changePublicity(boolean publicity)
	{

	}

	@Override
	public void changeLanguage()
	{
		FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.ChangeLanguage);
		// With no stored language list the dialog is not shown at all.
		ArrayList<String> country = SharedPrefHelper.getAvailableLanguagesList(getContext());

		if (country == null)
			return;

		final ChooseLanguageDialog dialog = ChooseLanguageDialog.Companion.newInstance(getResources().getString(R.string.choose_language_dialog__title), getResources().getString(R.string.choose_language_dialog__settings_body), country, null, null, null, null, null, null);

		dialog.setListener(new ChooseLanguageDialog.LanguageSelectedClickListener()
		{

			@Override
			public void onLanguageClicked(@NotNull String lang)
			{
				// Choosing the current app language only closes the dialog, with no request; for
				// example "EN" against a locale language of "en" matches after lowercasing. Any
				// other choice leaves the dialog open and sends the request, whose result comes
				// back through requestChangePreferredLanguageSuccess or Failed.
				if (lang.toLowerCase().equals(CountriesUtil.getAppLocale(getContext()).getLanguage().toLowerCase()))
				{
					dialog.dismiss();
					return;
				}
				customService.getAccountService().requestChangePreferredLanguage(UIUtil.replaceLanguageDotlessI(lang));
			}
		});

		dialog.show(getFragmentManager(), "showChooseLanguageDialog");
	}

	@Override
	public void initPinCodeVerification(int code)
	{
		FirebaseTracker.INSTANCE.trackEvent(getActivity(), FirebaseTracker.Event.ChangePIN);
		// Codes 0 and 1 open the PIN entry screen, 2 goes straight to PIN setup and 3 opens the
		// transaction PIN screen; exactly one branch can match and any other code does nothing.
		if (code == 0 || code == 1)
		{
			Intent pinCodeActivity = new Intent(getActivity(), PinCodeActivity.class);
			pinCodeActivity.putExtra(EXTRA__CLOSE_APP_ON_BACK_PRESSED, false);
			startActivityForResult(pinCodeActivity, code);
		}

		if (code == 2)
		{
			// Setup for code 2 needs no prior PIN entry, so the view model is told it is verified
			// before the setup screen opens.
			settingsViewModel.pinCodeVerified(true, 2);
			Intent setupIntent = new Intent(getActivity(), PinCodeSetupActivity.class);
			startActivityForResult(setupIntent, 2);
		}
		if (code == 3)
		{
			Intent changPinActivity = new Intent(getActivity(), PinCodeTransactionActivity.class);
			// These extras make the screen ask for the PIN even with fingerprint enabled and
			// return the entered PIN in its result, which onActivityResult passes on for code 3.
			changPinActivity.putExtra(PinCodeTransactionActivity.EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED, true);
			changPinActivity.putExtra(PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE, true);
			changPinActivity.putExtra(PinCodeTransactionActivity.EXTRA_IS_CHANGE_PIN, true);
			startActivityForResult(changPinActivity, 3);
		}
	}

	@Override
	public void setupPassword()
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handled before the result code check, so the cache clear worker starts however the
		// chooser was left.
		if (requestCode == REQUEST_CODE_SEND_EMAIL_STATEMENT)
		{
			ClearCacheWorker.Companion.startWorker();
			return;
		}

		// Cancelled or failed PIN screens are ignored, so the view model hears nothing on cancel.
		if (resultCode == Activity.RESULT_OK)
		{
			// Code 0 only marks the PIN as verified. Code 1 continues to setup under request code
			// 2, whose result has no branch here.
			if (requestCode == 0)
			{
				if (settingsViewModel != null)
					settingsViewModel.pinCodeVerified(true, 0);
			}
			else if (requestCode == 1)
			{
				Intent setupIntent = new Intent(getActivity(), PinCodeSetupActivity.class);
				setupIntent.putExtra(PinCodeSetupActivity.ARG_CALLER_ACTION, requestCode);
				startActivityForResult(setupIntent, 2);
			}
			else if (requestCode == 3 && data != null && data.getExtras() != null)
			{
				Intent changePin = new Intent(getActivity(), ChangePinCodeActivity.class);
				changePin.putExtra(EXTRA__CLOSE_APP_ON_BACK_PRESSED, false);
				changePin.putExtra(ChangePinCodeActivity.Companion.getEXTRA_CURRENT_PIN_CODE(), data.getStringExtra(PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE));
				startActivityForResult(changePin, 1);
			}
		}
	}

	@Override
	public void showError(String errorText)
	{
		// A null fragment manager means the fragment is detached, and the dialog cannot be shown.
		if(getFragmentManager() == null) return;
		final MessageDialog dialog = MessageDialog.Companion.newInstance(getResources().getString(R.string.dialog_error__title), errorText, null,
				getResources().getString(R.string.btn_ok), null, null, null, null);
		dialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener()
		{
			@Override
			public void onDialogDismissed()
			{
				// Both dismissing the dialog and pressing its lower button call onBackPressed.
				onBackPressed();
			}

			@Override
			public void onCloseButtonClicked() {}

			@Override
			public void onMessageDialogUpperButtonClicked() {}

			@Override
			public void onMessageDialogLowerButtonClicked()
			{
				onBackPressed();
			}
		});

		dialog.show(getFragmentManager(), "showErrorDialog");
	}

	@Override
	public boolean shouldShowOptionsMenu()
	{
		return false;
	}

	@Override
	public void requestProfileSuccess(Profile profile)
	{
		if (settingsViewModel != null)
			settingsViewModel.setProfile(profile);
	}

	@Override
	public void onRequestHideUnhideUserFromOthersSuccess(boolean enableHide)
	{
		if (settingsViewModel != null)
		{
			settingsViewModel.setAllowToSeeMe(enableHide);
		}
	}

	@Override
	public void requestProfileFailed(int messageID)
	{
		// A failed profile request still calls onLayoutReady.
		onLayoutReady();
	}

	@Override
	public void showHideBalance()
	{
		if (getActivity() != null)
		{
			Intent balanceActivity = new Intent(getActivity(), BalanceShowHideActivity.class);
			Util.startNextActivity(getActivity(), balanceActivity);
		}
	}

	@Override
	public void onBalanceVisibilityChanged(boolean visible)
	{

	}

	@Override
	public void showStatementOfFeesDatePicker()
	{
		FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.FeeStatement);
		StatementPeriodDialogFragment statementPeriodDialog = StatementPeriodDialogFragment.Companion.newInstance(true, StatementPeriodDialogFragment.ExportType.STATEMENT_OF_FEES_STATEMENT);
		statementPeriodDialog.setStatementPeriodSelectionListener(this);
		Util.showDialogFragment(getActivity(), statementPeriodDialog, StatementPeriodDialogFragment.class.getSimpleName());
	}

	@Override
	public void onStatementPeriodSelected(@NotNull Pair<? extends Calendar, ? extends Calendar> selectedCalendarRange, boolean okPressed)
	{
		// Leaves the stored period untouched unless OK was pressed and the selected account has a
		// customer id.
		if (customService == null || customService.getAccountService() == null
				|| customService.getAccountService().getSelectedAccount() == null
				|| customService.getAccountService().getSelectedAccount().getCustomerId() == null
				|| !okPressed)
			return;

		statementPeriodFrom = selectedCalendarRange.getFirst();
		statementPeriodTo = selectedCalendarRange.getSecond();
		// The progress dialog stays up until the PDF is saved, saving fails or the request fails.
		setProgressDialogVisible(getActivity(), true);
		customService.getStatementOfFeesService().requestStatementOfFees(
				customService.getAccountService().getSelectedAccount().getCustomerId(),
				statementPeriodFrom, statementPeriodTo);
	}

	@Override
	public void onStatementPeriodCleared()
	{

	}

	@Override
	public void onRequestStatementOfFeesSuccess(@NotNull byte[] content)
	{

		// Both ends are formatted as dd.MM.yyyy in GMT and joined with " - " to form the period
		// text of the email.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		final String fromDate = sdf.format(statementPeriodFrom.getTimeInMillis());
		final String toDate = sdf.format(statementPeriodTo.getTimeInMillis());
		// The task writes the bytes to local storage and reports through pdfSaved or
		// pdfSavingFailed, and both hide the progress dialog.
		new SavePdfToLocalStorageTask(getString(R.string.payment_statement_pdf_file_name), getActivity(), new SavePdfToLocalStorageTask.PdfSavingIF()
		{
			@Override
			public void pdfSaved(Uri fileUri, String period)
			{
				setProgressDialogVisible(getActivity(), false);
				startEmailClient(getString(R.string.title_dialog_send_email), fileUri, fromDate.concat(" - ").concat(toDate));
			}

			@Override
			public void pdfSavingFailed()
			{
				setProgressDialogVisible(getActivity(), false);
				showError(getString(R.string.error_handling_statement_pdf));
			}
		}).execute(content);
	}

	@Override
	public void onRequestStatementOfFeesFailed(@Nullable HashMap<String, String> errors)
	{
		// Any service error is shown as the generic download error; the error map is not
		// displayed.
		setProgressDialogVisible(getActivity(), false);
		showError(getString(R.string.error_pdf_downloading));
	}

	private void startEmailClient(String chooserTitle, Uri fileUri, String timePeriod)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		// The rfc822 type limits the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title_statement_from_pocopay));
		emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text_statement_for_period_, timePeriod));
		try
		{
			// The request code routes the chooser's return to onActivityResult, which starts the
			// cache clear worker; if no activity can handle the intent, an error dialog is shown.
			startActivityForResult(Intent.createChooser(emailIntent, chooserTitle), REQUEST_CODE_SEND_EMAIL_STATEMENT);
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(e);
			showError(getString(R.string.error_no_email_application_found));
		}
	}

	@Override
	public void showContactInfo() {

	}

	@Override
	public void showActivateFingerprint() {
		// Starts fingerprint activation only while attached, with a fade transition instead of the
		// default one.
		if(getActivity() != null) {
			Intent intent = new Intent(getActivity(), ActivateBiometricUsingPinActivity.class);
			Util.startNextActivity(getActivity(), intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}
}
