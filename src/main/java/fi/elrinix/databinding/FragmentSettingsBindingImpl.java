/*
 * Binds a settings screen of 27 views to a SettingsViewModel. The constructor maps the views and
 * marks everything dirty. setSettings, or a whole-object change notification from the model, sets
 * a dirty bit and requests a rebind, and executeBindings later reads the model once and writes its
 * values into the views. A long bit mask guarded by synchronized(this) is the state shared by
 * these callers: bit 0x1 means the model or its data changed, bit 0x2 means a full invalidation,
 * and executeBindings takes and clears the mask in one step. Eighteen small listener classes are
 * each cached in a field, pointed at the current model and paired with one row view, and each
 * forwards onClick to one method of the model.
 */
package fi.elrinix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.settings.SettingsViewModel;
import fi.elrinix.view.TypefaceTextView;
import fi.elrinix.view.components.SubMenuComponent;

/**
 * The superclass holds mSettings and the five toggle components fingerprint, notifications,
 * pinCode, publicity and sounds; this class only configures them and stores the remaining views
 * itself.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    /**
     * No included layouts, so mapBindings receives null here and has no nested bindings to create.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so no extra view ids are passed to mapBindings and the bindings array holds only the
     * views it collects on its own.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final LinearLayout mboundView0;
    /**
     * Rows mboundView9 to mboundView19 each receive exactly one click handler in executeBindings;
     * of these, only mboundView16 also has its visibility bound, to isEuTermsVisible.
     */
    @NonNull
    public final SubMenuComponent mboundView10;
    @NonNull
    public final SubMenuComponent mboundView11;
    @NonNull
    public final SubMenuComponent mboundView12;
    @NonNull
    public final SubMenuComponent mboundView13;
    @NonNull
    public final SubMenuComponent mboundView14;
    @NonNull
    public final SubMenuComponent mboundView15;
    @NonNull
    public final SubMenuComponent mboundView16;
    @NonNull
    public final SubMenuComponent mboundView17;
    @NonNull
    public final SubMenuComponent mboundView18;
    @NonNull
    public final SubMenuComponent mboundView19;
    /**
     * mboundView2 is paired with the onClickSetupPinCode handler.
     */
    @NonNull
    public final SubMenuComponent mboundView2;
    /**
     * mboundView22 to mboundView25 are further click-only rows, paired with the show-hide-balance,
     * select-language, contact-information and settlement-transfer handlers.
     */
    @NonNull
    public final SubMenuComponent mboundView22;
    @NonNull
    public final SubMenuComponent mboundView23;
    @NonNull
    public final SubMenuComponent mboundView24;
    @NonNull
    public final SubMenuComponent mboundView25;
    /**
     * Its text is the model's getAppVersion(), or null when there is no model.
     */
    @NonNull
    public final TypefaceTextView mboundView26;
    /**
     * mboundView3 is paired with the onClickChangePin handler.
     */
    @NonNull
    public final SubMenuComponent mboundView3;
    /**
     * mboundView4 gets the onClickChangeLanguage handler and, together with mboundView6, is shown
     * only while isChangeLanguageVisible is true.
     */
    @NonNull
    public final RelativeLayout mboundView4;
    /**
     * Shows currentLanguageName(); its own visibility is not bound, only that of mboundView4 and
     * mboundView6.
     */
    @NonNull
    public final TypefaceTextView mboundView5;
    /**
     * A plain View whose only binding is its visibility, driven by the same flag as mboundView4.
     */
    @NonNull
    public final View mboundView6;
    /**
     * mboundView9 is paired with the onClickSetupPassword handler.
     */
    @NonNull
    public final SubMenuComponent mboundView9;
    // listeners
    public OnClickListenerImpl10 mSettingsOnClickEuTermsAndroidViewViewOnClickListener;
    /**
     * Each listener field is created the first time a pass runs with a non-null model and is
     * reused afterwards; later passes only repoint it at the current model through setValue, so
     * views keep the same listener objects across rebinds.
     */
    public OnClickListenerImpl14 mSettingsOnClickContactInformationAndroidViewViewOnClickListener;
    public OnClickListenerImpl16 mSettingsOnClickSelectLanguageAndroidViewViewOnClickListener;
    public OnClickListenerImpl2 mSettingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener;
    public OnClickListenerImpl17 mSettingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener;
    public OnClickListenerImpl13 mSettingsOnClickStatementOfFeesAndroidViewViewOnClickListener;
    public OnClickListenerImpl1 mSettingsOnClickAccountRecoveryAndroidViewViewOnClickListener;
    public OnClickListenerImpl5 mSettingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener;
    public OnClickListenerImpl15 mSettingsOnClickShowPriceListAndroidViewViewOnClickListener;
    public OnClickListenerImpl8 mSettingsOnClickChangeLanguageAndroidViewViewOnClickListener;
    public OnClickListenerImpl7 mSettingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener;
    public OnClickListenerImpl3 mSettingsOnClickChangePinAndroidViewViewOnClickListener;
    public OnClickListenerImpl mSettingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener;
    public OnClickListenerImpl11 mSettingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener;
    public OnClickListenerImpl9 mSettingsOnClickShowHideBalanceAndroidViewViewOnClickListener;
    public OnClickListenerImpl4 mSettingsOnClickSetupPasswordAndroidViewViewOnClickListener;
    public OnClickListenerImpl6 mSettingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener;
    public OnClickListenerImpl12 mSettingsOnClickSetupPinCodeAndroidViewViewOnClickListener;
    // global dirty mark
    public long mDirtyFlags = -1;

    /**
     * Used at inflation: mapBindings walks root and collects 27 views by their binding index, and
     * the other constructor then casts and stores them.
     */
    public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    /**
     * Indices 0 to 26 are fixed by the layout. Indices 1, 7, 8, 20 and 21 hold the toggle
     * components passed to the superclass, and every other index is stored in a field here. A view
     * of the wrong type at any index throws ClassCastException during construction.
     */
    public FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots. Slot 0 is the only one and holds the view
        // model, as used by setSettings and onFieldChange.
        super(bindingComponent, root, 1
                , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[7]
                , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[8]
                , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[1]
                , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[21]
                , (fi.elrinix.view.components.SubMenuToggleComponent) bindings[20]
        );
        // Each view has its tag reset to null once its reference is stored, starting with a toggle
        // kept by the superclass.
        this.fingerprint.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (fi.elrinix.view.components.SubMenuComponent) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (fi.elrinix.view.components.SubMenuComponent) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (fi.elrinix.view.components.SubMenuComponent) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (fi.elrinix.view.components.SubMenuComponent) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (fi.elrinix.view.components.SubMenuComponent) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (fi.elrinix.view.components.SubMenuComponent) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (fi.elrinix.view.components.SubMenuComponent) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (fi.elrinix.view.components.SubMenuComponent) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (fi.elrinix.view.components.SubMenuComponent) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (fi.elrinix.view.components.SubMenuComponent) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (fi.elrinix.view.components.SubMenuComponent) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView22 = (fi.elrinix.view.components.SubMenuComponent) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (fi.elrinix.view.components.SubMenuComponent) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (fi.elrinix.view.components.SubMenuComponent) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (fi.elrinix.view.components.SubMenuComponent) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (fi.elrinix.view.TypefaceTextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView3 = (fi.elrinix.view.components.SubMenuComponent) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (fi.elrinix.view.TypefaceTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (fi.elrinix.view.components.SubMenuComponent) bindings[9];
        this.mboundView9.setTag(null);
        this.notifications.setTag(null);
        this.pinCode.setTag(null);
        this.publicity.setTag(null);
        this.sounds.setTag(null);
        // Records this binding on the root view so the binding can be looked up again from the
        // inflated root.
        setRootTag(root);
        // Replaces the initial all-ones mask with 0x2 and schedules the first executeBindings, so
        // the views are filled even before any model is set.
        invalidateAll();
    }

    /**
     * Reads the model once and writes every bound view property in a single pass. Only bits 0x1
     * and 0x2 are examined, so any trigger (a new model, a whole-object notification or
     * invalidateAll) refreshes all views together rather than one property at a time.
     */
    @Override
    public void executeBindings() {
        // Copying and clearing the mask under the same lock the setters use means a change that
        // arrives during this pass sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model is null: false for every flag,
        // null for both strings and null for every listener.
        boolean settingsIsShowNotifications = false;
        boolean settingsIsPinCodeAskingEnabled = false;
        int settingsIsEuTermsVisibleViewVISIBLEViewGONE = 0;
        java.lang.String settingsAppVersion = null;
        boolean settingsIsDefaultAccount = false;
        // The field is read into a local once, so the whole pass works against one model even if
        // setSettings runs meanwhile.
        SettingsViewModel settings = this.mSettings;
        java.lang.String settingsCurrentLanguageName = null;
        boolean settingsIsBiometricHardwareAvailable = false;
        boolean settingsIsEnableFingerprint = false;
        boolean settingsIsChangeLanguageVisible = false;
        boolean settingsIsAllowToSeeMe = false;
        boolean settingsIsPlaySounds = false;
        boolean settingsIsEuTermsVisible = false;
        int settingsIsDefaultAccountViewVISIBLEViewGONE = 0;
        int settingsIsChangeLanguageVisibleViewVISIBLEViewGONE = 0;
        OnClickListenerImpl settingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 settingsOnClickAccountRecoveryAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 settingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 settingsOnClickChangePinAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 settingsOnClickSetupPasswordAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 settingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener = null;
        OnClickListenerImpl6 settingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener = null;
        OnClickListenerImpl7 settingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener = null;
        OnClickListenerImpl8 settingsOnClickChangeLanguageAndroidViewViewOnClickListener = null;
        OnClickListenerImpl9 settingsOnClickShowHideBalanceAndroidViewViewOnClickListener = null;
        OnClickListenerImpl10 settingsOnClickEuTermsAndroidViewViewOnClickListener = null;
        OnClickListenerImpl11 settingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener = null;
        OnClickListenerImpl12 settingsOnClickSetupPinCodeAndroidViewViewOnClickListener = null;
        OnClickListenerImpl13 settingsOnClickStatementOfFeesAndroidViewViewOnClickListener = null;
        OnClickListenerImpl14 settingsOnClickContactInformationAndroidViewViewOnClickListener = null;
        OnClickListenerImpl15 settingsOnClickShowPriceListAndroidViewViewOnClickListener = null;
        OnClickListenerImpl16 settingsOnClickSelectLanguageAndroidViewViewOnClickListener = null;
        OnClickListenerImpl17 settingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener = null;

        // 0x3 covers both the model-changed bit and the full-invalidation bit; with neither set,
        // the pass writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model every value keeps its default, so each row ends with no
                // handler, every toggle is unchecked and each conditional view ends GONE.
                if (settings != null) {
                    // read settings.currentLanguageName()
                    settingsCurrentLanguageName = settings.currentLanguageName();
                    // read settings.isShowNotifications()
                    settingsIsShowNotifications = settings.isShowNotifications();
                    // settings::onClickShowPrivacyPolicy
                    if (mSettingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener == null) {
                        // Built only on first need; afterwards the same instance is reused.
                        mSettingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns null only for a null model, which cannot occur inside this
                    // branch, so each local listener assigned here is non-null.
                    settingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener = mSettingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickAccountRecovery
                    if (mSettingsOnClickAccountRecoveryAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickAccountRecoveryAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    settingsOnClickAccountRecoveryAndroidViewViewOnClickListener = mSettingsOnClickAccountRecoveryAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickTransferOfSettlementServices
                    if (mSettingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    settingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener = mSettingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickChangePin
                    if (mSettingsOnClickChangePinAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickChangePinAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                    }
                    settingsOnClickChangePinAndroidViewViewOnClickListener = mSettingsOnClickChangePinAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickSetupPassword
                    if (mSettingsOnClickSetupPasswordAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickSetupPasswordAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                    }
                    settingsOnClickSetupPasswordAndroidViewViewOnClickListener = mSettingsOnClickSetupPasswordAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickTwoFactorPhone
                    if (mSettingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener = new OnClickListenerImpl5();
                    }
                    settingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener = mSettingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickShowPocopayTermsAndConditions
                    if (mSettingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener = new OnClickListenerImpl6();
                    }
                    settingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener = mSettingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickShowMwTermsAndConditions
                    if (mSettingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener = new OnClickListenerImpl7();
                    }
                    settingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener = mSettingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener.setValue(settings);
                    // read settings.isPinCodeAskingEnabled()
                    settingsIsPinCodeAskingEnabled = settings.isPinCodeAskingEnabled();
                    // read settings.isBiometricHardwareAvailable()
                    settingsIsBiometricHardwareAvailable = settings.isBiometricHardwareAvailable();
                    // read settings.isDefaultAccount()
                    settingsIsDefaultAccount = settings.isDefaultAccount();
                    // settings::onClickChangeLanguage
                    if (mSettingsOnClickChangeLanguageAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickChangeLanguageAndroidViewViewOnClickListener = new OnClickListenerImpl8();
                    }
                    settingsOnClickChangeLanguageAndroidViewViewOnClickListener = mSettingsOnClickChangeLanguageAndroidViewViewOnClickListener.setValue(settings);
                    // read settings.isChangeLanguageVisible()
                    settingsIsChangeLanguageVisible = settings.isChangeLanguageVisible();
                    // settings::onClickShowHideBalance
                    if (mSettingsOnClickShowHideBalanceAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickShowHideBalanceAndroidViewViewOnClickListener = new OnClickListenerImpl9();
                    }
                    settingsOnClickShowHideBalanceAndroidViewViewOnClickListener = mSettingsOnClickShowHideBalanceAndroidViewViewOnClickListener.setValue(settings);
                    // read settings.isAllowToSeeMe()
                    settingsIsAllowToSeeMe = settings.isAllowToSeeMe();
                    // settings::onClickEuTerms
                    if (mSettingsOnClickEuTermsAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickEuTermsAndroidViewViewOnClickListener = new OnClickListenerImpl10();
                    }
                    settingsOnClickEuTermsAndroidViewViewOnClickListener = mSettingsOnClickEuTermsAndroidViewViewOnClickListener.setValue(settings);
                    // read settings.isEnableFingerprint()
                    settingsIsEnableFingerprint = settings.isEnableFingerprint();
                    // settings::onClickCurrencyExchangeRates
                    if (mSettingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener = new OnClickListenerImpl11();
                    }
                    settingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener = mSettingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickSetupPinCode
                    if (mSettingsOnClickSetupPinCodeAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickSetupPinCodeAndroidViewViewOnClickListener = new OnClickListenerImpl12();
                    }
                    settingsOnClickSetupPinCodeAndroidViewViewOnClickListener = mSettingsOnClickSetupPinCodeAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickStatementOfFees
                    if (mSettingsOnClickStatementOfFeesAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickStatementOfFeesAndroidViewViewOnClickListener = new OnClickListenerImpl13();
                    }
                    settingsOnClickStatementOfFeesAndroidViewViewOnClickListener = mSettingsOnClickStatementOfFeesAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickContactInformation
                    if (mSettingsOnClickContactInformationAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickContactInformationAndroidViewViewOnClickListener = new OnClickListenerImpl14();
                    }
                    settingsOnClickContactInformationAndroidViewViewOnClickListener = mSettingsOnClickContactInformationAndroidViewViewOnClickListener.setValue(settings);
                    // read settings.isEuTermsVisible()
                    settingsIsEuTermsVisible = settings.isEuTermsVisible();
                    // read settings.isPlaySounds()
                    settingsIsPlaySounds = settings.isPlaySounds();
                    // settings::onClickShowPriceList
                    if (mSettingsOnClickShowPriceListAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickShowPriceListAndroidViewViewOnClickListener = new OnClickListenerImpl15();
                    }
                    settingsOnClickShowPriceListAndroidViewViewOnClickListener = mSettingsOnClickShowPriceListAndroidViewViewOnClickListener.setValue(settings);
                    // settings::onClickSelectLanguage
                    if (mSettingsOnClickSelectLanguageAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickSelectLanguageAndroidViewViewOnClickListener = new OnClickListenerImpl16();
                    }
                    settingsOnClickSelectLanguageAndroidViewViewOnClickListener = mSettingsOnClickSelectLanguageAndroidViewViewOnClickListener.setValue(settings);
                    // read settings.getAppVersion()
                    settingsAppVersion = settings.getAppVersion();
                    // settings::onClickShowIPFDTermsAndConditions
                    if (mSettingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener == null) {
                        mSettingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener = new OnClickListenerImpl17();
                    }
                    settingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener = mSettingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener.setValue(settings);
                }
            // These bits are set only on the local copy of the mask, recording which branch each
            // visibility choice took; they never reach mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(settingsIsDefaultAccount) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
            }
        if((dirtyFlags & 0x3L) != 0) {
                if(settingsIsChangeLanguageVisible) {
                        dirtyFlags |= 0x8L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(settingsIsEuTermsVisible) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
            }

            // Each flag maps to a visibility: true gives VISIBLE and false gives GONE, so a hidden
            // row takes no layout space. For example, isEuTermsVisible false makes mboundView16
            // GONE.
            settingsIsEuTermsVisibleViewVISIBLEViewGONE = settingsIsEuTermsVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            // isDefaultAccount drives two toggles, fingerprint and notifications.
            settingsIsDefaultAccountViewVISIBLEViewGONE = settingsIsDefaultAccount ? android.view.View.VISIBLE : android.view.View.GONE;
            // One flag controls both mboundView4 and mboundView6.
            settingsIsChangeLanguageVisibleViewVISIBLEViewGONE = settingsIsChangeLanguageVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Biometric availability sets two things on the fingerprint toggle: clickable follows
            // it and hideToggle takes its inverse. For example, available false gives clickable
            // false and hideToggle true, while setChecked still reflects isEnableFingerprint.
            this.fingerprint.setClickable(settingsIsBiometricHardwareAvailable);
            this.fingerprint.setVisibility(settingsIsDefaultAccountViewVISIBLEViewGONE);
            this.fingerprint.setChecked(settingsIsEnableFingerprint);
            this.fingerprint.setHideToggle(!settingsIsBiometricHardwareAvailable);
            // Each handler is passed to InstrumentationCallbacks.setOnClickListenerCalled paired
            // with its view, so swapping a pair here makes a row trigger another row's action.
            // With a null model, the null listeners are passed the same way.
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView10, settingsOnClickTwoFactorPhoneAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView11, settingsOnClickAccountRecoveryAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView12, settingsOnClickShowMwTermsAndConditionsAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView13, settingsOnClickShowPrivacyPolicyAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView14, settingsOnClickShowPocopayTermsAndConditionsAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView15, settingsOnClickShowIPFDTermsAndConditionsAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView16, settingsOnClickEuTermsAndroidViewViewOnClickListener);
            this.mboundView16.setVisibility(settingsIsEuTermsVisibleViewVISIBLEViewGONE);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView17, settingsOnClickCurrencyExchangeRatesAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView18, settingsOnClickShowPriceListAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView19, settingsOnClickStatementOfFeesAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView2, settingsOnClickSetupPinCodeAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView22, settingsOnClickShowHideBalanceAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView23, settingsOnClickSelectLanguageAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView24, settingsOnClickContactInformationAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView25, settingsOnClickTransferOfSettlementServicesAndroidViewViewOnClickListener);
            TextViewBindingAdapter.setText(this.mboundView26, settingsAppVersion);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView3, settingsOnClickChangePinAndroidViewViewOnClickListener);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView4, settingsOnClickChangeLanguageAndroidViewViewOnClickListener);
            this.mboundView4.setVisibility(settingsIsChangeLanguageVisibleViewVISIBLEViewGONE);
            // The language name is written even when its row is GONE.
            TextViewBindingAdapter.setText(this.mboundView5, settingsCurrentLanguageName);
            this.mboundView6.setVisibility(settingsIsChangeLanguageVisibleViewVISIBLEViewGONE);
            InstrumentationCallbacks.setOnClickListenerCalled(this.mboundView9, settingsOnClickSetupPasswordAndroidViewViewOnClickListener);
            // The notifications toggle is checked from isShowNotifications but hidden unless
            // isDefaultAccount is true.
            this.notifications.setVisibility(settingsIsDefaultAccountViewVISIBLEViewGONE);
            this.notifications.setChecked(settingsIsShowNotifications);
            // pinCode, publicity and sounds have only their checked state bound; this pass never
            // sets their visibility or clickability.
            this.pinCode.setChecked(settingsIsPinCodeAskingEnabled);
            this.publicity.setChecked(settingsIsAllowToSeeMe);
            this.sounds.setChecked(settingsIsPlaySounds);
        }
    }
    /**
     * Handles change notifications from the observed model. fieldId 0 is the whole-object
     * notification and sets bit 0x1 so the next pass rereads everything. Any other field id
     * returns false, so a notification for a single property does not schedule a rebind.
     */
    private boolean onChangeSettings(fi.elrinix.settings.SettingsViewModel Settings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot number given to updateRegistration. Only slot 0, the model
     * registered in setSettings, exists, so any other id returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettings((fi.elrinix.settings.SettingsViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * True while any dirty bit is set. Right after construction this holds because of the 0x2 from
     * invalidateAll, until the first executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs the mask; 0x2 alone is enough because executeBindings
                // treats 0x1 and 0x2 alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Sets a variable by id. Only id 8, the same id notified in setSettings, is accepted; any
     * other id returns false and leaves the binding unchanged. Passing id 8 with an object that is
     * not a SettingsViewModel throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (8 == variableId) {
                setSettings((fi.elrinix.settings.SettingsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setSettings(@Nullable fi.elrinix.settings.SettingsViewModel Settings) {
        // Moves observation in slot 0 from the previous model to this one before the field is
        // stored, so later notifications come from the new model.
        updateRegistration(0, Settings);
        this.mSettings = Settings;
        synchronized(this) {
            // Set unconditionally, so passing the same model again still forces a full rebind.
            mDirtyFlags |= 0x1L;
        }
        // Announces the variable change under id 8, the id setVariable accepts, before the rebind
        // is requested.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that taps are forwarded to; onClick calls onClickShowPrivacyPolicy on it with
         * the tapped view. This listener is paired with mboundView13.
         */
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // value is read at tap time, so a tap reaches whichever model the latest setValue
            // stored.
            this.value.onClickShowPrivacyPolicy(arg0); 
        }
        /**
         * Points the listener at a model and returns this, or null for a null model so that no
         * handler is paired with the view. The field keeps the given value in both cases.
         */
        public OnClickListenerImpl setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickAccountRecovery and is paired with mboundView11; setValue follows
     * the same null rule as OnClickListenerImpl.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickAccountRecovery(arg0); 
        }
        public OnClickListenerImpl1 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickTransferOfSettlementServices and is paired with mboundView25.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickTransferOfSettlementServices(arg0); 
        }
        public OnClickListenerImpl2 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickChangePin and is paired with mboundView3.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickChangePin(arg0); 
        }
        public OnClickListenerImpl3 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickSetupPassword and is paired with mboundView9.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSetupPassword(arg0); 
        }
        public OnClickListenerImpl4 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickTwoFactorPhone and is paired with mboundView10.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickTwoFactorPhone(arg0); 
        }
        public OnClickListenerImpl5 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to the terms-and-conditions handler named in its onClick and is paired with
     * mboundView14.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickShowPocopayTermsAndConditions(arg0); 
        }
        public OnClickListenerImpl6 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickShowMwTermsAndConditions and is paired with mboundView12.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickShowMwTermsAndConditions(arg0); 
        }
        public OnClickListenerImpl7 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickChangeLanguage and is paired with mboundView4, the row hidden while
     * isChangeLanguageVisible is false.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickChangeLanguage(arg0); 
        }
        public OnClickListenerImpl8 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickShowHideBalance and is paired with mboundView22.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickShowHideBalance(arg0); 
        }
        public OnClickListenerImpl9 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickEuTerms and is paired with mboundView16, whose visibility follows
     * isEuTermsVisible.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickEuTerms(arg0); 
        }
        public OnClickListenerImpl10 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickCurrencyExchangeRates and is paired with mboundView17.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCurrencyExchangeRates(arg0); 
        }
        public OnClickListenerImpl11 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickSetupPinCode and is paired with mboundView2.
     */
    public static class OnClickListenerImpl12 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSetupPinCode(arg0); 
        }
        public OnClickListenerImpl12 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickStatementOfFees and is paired with mboundView19.
     */
    public static class OnClickListenerImpl13 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickStatementOfFees(arg0); 
        }
        public OnClickListenerImpl13 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickContactInformation and is paired with mboundView24.
     */
    public static class OnClickListenerImpl14 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickContactInformation(arg0); 
        }
        public OnClickListenerImpl14 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickShowPriceList and is paired with mboundView18.
     */
    public static class OnClickListenerImpl15 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickShowPriceList(arg0); 
        }
        public OnClickListenerImpl15 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickSelectLanguage and is paired with mboundView23, separately from the
     * onClickChangeLanguage handler on mboundView4.
     */
    public static class OnClickListenerImpl16 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSelectLanguage(arg0); 
        }
        public OnClickListenerImpl16 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards taps to onClickShowIPFDTermsAndConditions and is paired with mboundView15.
     */
    public static class OnClickListenerImpl17 implements android.view.View.OnClickListener{
        public fi.elrinix.settings.SettingsViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickShowIPFDTermsAndConditions(arg0); 
        }
        public OnClickListenerImpl17 setValue(fi.elrinix.settings.SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
}
