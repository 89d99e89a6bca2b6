/*
 * Backs a data-bound settings screen. The view reads toggle states and visibility through the is*
 * getters, and it sends clicks and checkbox changes to the onClick* and onCheck* handlers. Most
 * toggle getters re-read SharedPrefHelper on each call and cache the value in a public field. The
 * private setters write both the field and the preference. Actions that need their own UI, such as
 * PIN entry, fingerprint activation and the fee date picker, go to the callback interfaces passed
 * to the constructor. Results of PIN flows come back through pinCodeVerified along with a reason
 * code.
 */
package fi.elrinix.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;

import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;
import fi.elrinix.pin.PinCodeActionIF;
import fi.elrinix.pin.PinCodeVerificationIF;
import fi.elrinix.service.CustomService;
import fi.elrinix.settings.balance.BalanceActionIF;
import fi.elrinix.settings.fingerprint.FingerprintActionIF;
import fi.elrinix.settings.information.ContactInfoActionIF;
import fi.elrinix.settings.publicity.PublicityActionIF;
import fi.elrinix.util.BiometricHelper;
import fi.elrinix.util.CountriesUtil;
import fi.elrinix.util.CountryAttributesUtil;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.Util;
import fi.elrinix.util.UtilKt;

import java.util.Locale;

public class SettingsViewModel extends BaseObservable implements PinCodeVerificationIF {

    public static final String TAG = "SettingsViewModel";
    public Context mContext;
    public CustomService mCustomService;

    public PinCodeActionIF mPinCodeActionIF;
    public PasswordActionIF passwordActionIF;
    public BalanceActionIF balanceActionIF;
    public ContactInfoActionIF contactInfoActionIF;
    public PublicityActionIF publicityActionIF;
    public FingerprintActionIF fingerprintActionIF;
    public ChangeLanguageActionIF changeLanguageActionIF;
    public StatementOfFeesIF statementOfFeesIF;
    public SettingsIF settingsIF;

    public Profile mProfile;
    public Account account;

    /**
     * Stays null until setAppVersion is called; nothing here derives it.
     */
    public String appVersion;

    /**
     * These flags only hold the last value read or written; the is* getters overwrite them from
     * SharedPrefHelper each time they run.
     */
    public boolean pinCodeAskingEnabled;
    public boolean enableFingerprint;
    public boolean playSounds;
    public boolean showNotifications;

    /**
     * Only stores its arguments; a null profile is tolerated by the getters, and setProfile later
     * replaces it and notifies bound views.
     */
    public SettingsViewModel(Context context, CustomService customService, PinCodeActionIF pinCodeActionIF, PasswordActionIF passwordActionIF, BalanceActionIF balanceActionIF,
                             ContactInfoActionIF contactInfoActionIF,
                             FingerprintActionIF fingerprintActionIF, PublicityActionIF publicityActionIF,
                             StatementOfFeesIF statementOfFeesIF, ChangeLanguageActionIF changeLanguageActionIF, Profile profile, Account account, SettingsIF settingsIF) {

        this.mContext = context;

        this.mCustomService = customService;
        this.mPinCodeActionIF = pinCodeActionIF;
        this.passwordActionIF = passwordActionIF;
        this.balanceActionIF = balanceActionIF;
        this.contactInfoActionIF = contactInfoActionIF;
        this.fingerprintActionIF = fingerprintActionIF;
        this.publicityActionIF = publicityActionIF;
        this.statementOfFeesIF = statementOfFeesIF;
        this.changeLanguageActionIF = changeLanguageActionIF;
        this.settingsIF = settingsIF;

        this.mProfile = profile;
        this.account = account;
    }

    public boolean isEuTermsVisible() {
        return UtilKt.INSTANCE.isUserWithCreditLine();
    }

    /**
     * True only when CountryAttributesUtil reports LV as the product country.
     */
    public boolean isChangeLanguageVisible() {
        return CountryAttributesUtil.INSTANCE.getProductCountry() == Profile.ProductCountry.LV;
    }

    /**
     * Reads the preference on every call rather than returning the cached field, so a value
     * written elsewhere shows up on the next rebind.
     */
    public boolean isPlaySounds() {
        playSounds = SharedPrefHelper.getPlaySounds(mContext);
        return playSounds;
    }

    public boolean isShowNotifications() {
        showNotifications = SharedPrefHelper.getNotificationsEnabled(mContext);
        return showNotifications;
    }

    /**
     * The preference is stored per customer id, so a null profile or empty customer id gives false
     * and leaves the cached field untouched.
     */
    public boolean isPinCodeAskingEnabled() {
        if (mProfile != null && !TextUtils.isEmpty(mProfile.getCustomerId())) {
            pinCodeAskingEnabled = SharedPrefHelper.getPinCodeAskingEnabledForUser(mContext, mProfile.getCustomerId());
            return pinCodeAskingEnabled;
        }
        return false;
    }

    /**
     * Keyed by user id, not customer id; only a null profile short-circuits, and an empty user id
     * still reaches SharedPrefHelper.
     */
    public boolean isEnableFingerprint() {
        if (mProfile != null) {
            enableFingerprint = SharedPrefHelper.isBiometricEnabledByUser(mContext, mProfile.getUserId());
            return enableFingerprint;
        }
        return false;
    }

    /**
     * Enrolment and hardware presence are separate checks, and setProfile uses this enrolment
     * check to switch the preference off.
     */
    public boolean isBiometricAvailable() {
        return BiometricHelper.INSTANCE.hasBiometricEnrolled();
    }

    public boolean isBiometricHardwareAvailable() {
        return BiometricHelper.INSTANCE.isHardwareAvailable();
    }

    /**
     * Each link of the service chain is null-checked, so a missing service, account service or
     * selected account gives false instead of throwing.
     */
    public boolean isDefaultAccount() {
        return mCustomService != null &&
                mCustomService.getAccountService() != null &&
                mCustomService.getAccountService().getSelectedAccount() != null &&
                mCustomService.getAccountService().getSelectedAccount().isDefault();
    }

    public boolean isAllowToSeeMe() {
        return mProfile != null && mProfile.isVisibleToOthers();
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Names the app locale in the language of the configuration locale, then capitalises the first
     * letter; for example, a German app locale under a German configuration gives "deutsch",
     * returned as "Deutsch".
     */
    public String currentLanguageName() {
        Locale display_locale = CountriesUtil.getAppLocale(mContext);
        Locale locale = mContext.getResources().getConfiguration().locale;
        String pl = display_locale.getDisplayLanguage(locale);

        // An empty name is returned as is, because charAt(0) would throw on it.
        if (pl.length() < 1)
            return pl;

        return Character.toUpperCase(pl.charAt(0)) + pl.substring(1);
    }

    public void onClickAccountRecovery(View view) {
    }

    public void onClickSetupPassword(View view) {
        if (passwordActionIF != null) {
            passwordActionIF.setupPassword();
        }
    }

    public void onClickSetupPinCode(View view) {
        if (mPinCodeActionIF != null) {
            // 1: set up a new PIN code
            mPinCodeActionIF.initPinCodeVerification(1);
        }
    }

    public void onClickGiveFeedback(View view) {
        Log.d("onClickGiveFeedback", "onClickGiveFeedback");
    }

    public void onClickShowHideBalance(View view) {

        if (balanceActionIF != null) {
            balanceActionIF.showHideBalance();
        }
    }

    public void onClickContactInformation(View view) {

        if (contactInfoActionIF != null) {
            contactInfoActionIF.showContactInfo();
        }
    }

    public void onClickSelectLanguage(View view) {
    }

    public void onClickTwoFactorPhone(View view) {
    }

    /**
     * Calls settingsIF without a null check, so it must be set before this click arrives; the same
     * holds for changeLanguageActionIF in onClickChangeLanguage.
     */
    public void onClickCurrencyExchangeRates(View view) {
        settingsIF.handleCurrencyExchangeClicked();
    }

    /**
     * Tracks the event first. The Latvian terms are shown only when a profile exists and its
     * product country is LV; a null profile falls back to the general terms.
     */
    public void onClickEuTerms(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.EU);
        if (mProfile != null && Profile.ProductCountry.LV == mProfile.getProductCountry()) {
            Util.showEuTermsForLatvia(mContext, true);
        } else {
            Util.showEuTerms(mContext, true);
        }
    }

    public void onClickStatementOfFees(View view) {

        if (statementOfFeesIF != null) {
            statementOfFeesIF.showStatementOfFeesDatePicker();
        }
    }

    public void onClickShowPriceList(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.PriceList);
        Util.showCardFeesTerms(mContext, true);
    }

    public void onClickTransferOfSettlementServices(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.SettlementServices);
        Util.showTransferOfSettlementServices(mContext, true);
    }

    public void onClickShowMwTermsAndConditions(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.MW_TC);
        Util.showMwTermsAndConditions(mContext, true);
    }

    public void onClickShowIPFDTermsAndConditions(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.IPFD_TC);
        Util.showIPFDTermsAndConditions(mContext, true, false);
    }

    public void onClickShowPocopayTermsAndConditions(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.PocopayTC);
        Util.showPocopayGeneralTermsAndConditions(mContext, true);
    }

    public void onClickShowPrivacyPolicy(View view) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.PrivacyPolicy);
        Util.showPocopayPrivacyPolicy(mContext, true);
    }

    public void onClickChangePin(View view) {
        if (mPinCodeActionIF != null) {
            // 3: change the existing PIN code
            mPinCodeActionIF.initPinCodeVerification(3);
        }
    }

    public void onClickChangeLanguage(View view) {
        changeLanguageActionIF.changeLanguage();
    }

    /**
     * The incoming value is ignored, and the stored preference decides the branch. If asking is
     * on, turning it off needs PIN verification with reason 0, and nothing happens when
     * mPinCodeActionIF is null. If asking is off, it is switched on at once by calling
     * pinCodeVerified(true, 2) directly.
     */
    public void onCheckAskPinCode(View view, boolean value) {

        if (isPinCodeAskingEnabled()) {
            if (mPinCodeActionIF != null) {
                // 0: verify PIN before disabling PIN asking
                mPinCodeActionIF.initPinCodeVerification(0);
            }
        } else {
            // 2: enable PIN asking
            pinCodeVerified(true, 2);
        }
    }

    /**
     * Stores the checkbox value directly, unlike the PIN toggle, after tracking the event.
     */
    public void onCheckShowNotifications(View view, boolean value) {
        FirebaseTracker.INSTANCE.trackEvent(mContext, FirebaseTracker.Event.ShowNotification);
        setShowNotifications(value);
    }

    public void onCheckPlaySounds(View view, boolean value) {
        setPlaySounds(value);
    }

    public void onCheckChangePublicity(View view, boolean isChecked) {
        if (publicityActionIF != null) {
            publicityActionIF.changePublicity(isChecked);
        }
    }

    /**
     * Checking only opens the activation flow and writes nothing here; unchecking writes false at
     * once.
     */
    public void onCheckEnableFingerprint(View view, boolean isChecked) {
        if (isChecked) {
            if (fingerprintActionIF != null) {
                fingerprintActionIF.showActivateFingerprint();
            }
        } else {
            setEnableFingerprint(isChecked);
        }
    }

    /**
     * Unverified results are ignored. Reason 0 disables asking and reason 2 enables it. Any other
     * reason, such as 1 or 3 from the setup and change clicks, leaves the preference as it is.
     */
    @Override
    public void pinCodeVerified(boolean isVerified, int reason) {
        if (!isVerified) return;

        if (reason == 0)
        {
            setPinCodeAskingEnabled(false);
        } else if (reason == 2)
        {
            setPinCodeAskingEnabled(true);
        }
    }

    /**
     * Does nothing without mProfile, because its customer id keys the stored value.
     */
    private void setPinCodeAskingEnabled(boolean isEnabled) {
        if (mProfile == null) return;
        this.pinCodeAskingEnabled = isEnabled;
        SharedPrefHelper.setEnablePinCodeAskingForUser(mContext, isEnabled, mProfile.getCustomerId());
    }

    /**
     * Takes the user id from the service's current profile, not from mProfile as
     * isEnableFingerprint does. The service chain is dereferenced unchecked, so mCustomService,
     * its account service and that profile must all be present.
     */
    private void setEnableFingerprint(boolean isEnabled) {
        this.enableFingerprint = isEnabled;

        SharedPrefHelper.setBiometricEnabledByUser(mContext, this.enableFingerprint, mCustomService.getAccountService().getProfile().getUserId());
    }

    private void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
        SharedPrefHelper.setPlaySounds(mContext, this.playSounds);
    }

    private void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
        SharedPrefHelper.setEnableNotifications(mContext, this.showNotifications);
    }

    public void setAppVersion(String versionName) {
        this.appVersion = versionName;
    }

    public void setAllowToSeeMe(boolean isAllowed) {
    }

    /**
     * After swapping the profile, turns biometrics off when nothing is enrolled but the stored
     * preference says on. notifyChange then makes bound views call every getter again.
     */
    public void setProfile(Profile profile) {
        this.mProfile = profile;

        if (!isBiometricAvailable() && isEnableFingerprint()) {
            setEnableFingerprint(false);
        }
        notifyChange();
    }

}
