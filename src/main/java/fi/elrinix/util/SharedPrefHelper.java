/*
 * Keeps app settings, session tokens, per-user flags and an installation key pair in one private
 * SharedPreferences file, using static getters and setters that take a Context. Simple values are
 * read with a default and written through an editor and apply(). Per-user flags are stored in one
 * of two ways: as string sets of user ids, or inside helper objects serialised to JSON under a
 * single key. Their setters load the whole object, change one user's entry and write all of the
 * JSON back. A helper returned by a getter is a freshly parsed copy, so editing it stores nothing
 * until a setter writes JSON under that key again.
 */
package fi.elrinix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fi.elrinix.card.CardSettingsSharedPreferencesHelper;
import fi.elrinix.data.Account;
import fi.elrinix.data.IdCheckerStatus;
import fi.elrinix.data.IdCheckerStatusHelper;
import fi.elrinix.data.InternalStorageManager;
import fi.elrinix.data.Saving;
import fi.elrinix.data.SavingsHelper;
import fi.elrinix.data.SavingsTargets;
import fi.elrinix.moneyplanning.MoneyPlanningPreferencesHelper;
import fi.elrinix.moneyplanning.SignupFinishedPreferencesHelper;
import fi.elrinix.pin.PinCodeHelper;
import fi.elrinix.settings.TutorialPreferencesHelper;
import fi.elrinix.settings.balance.BalanceVisibilityHelper;
import fi.elrinix.settings.fingerprint.BiometricPreferencesHelper;
import fi.elrinix.statement.StatementPreferencesHelper;

import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has only static members and holds no instance state. Each call looks the preferences up again
 * from the Context it is given, so any Context of the same app reaches the same file.
 */
public class SharedPrefHelper {

    /**
     * Development related settings, shared prefs
     */
    public static final String CUSTOM_DEV_BASE_URL = "CUSTOM_DEV_BASE_URL";
    public static final String CUSTOM_DEV_CREDIT_CENTER_URL = "CUSTOM_DEV_CREDIT_CENTER_URL";
    public static final String CUSTOM_DEV_INJECTED_PAGES_URL = "CUSTOM_DEV_INJECTED_PAGES_URL";
    /**
     * Read by getCustomAddFlavorForHeaders, which falls back to "poco" when nothing was saved. The
     * URL keys above read as null when nothing was saved.
     */
    public static final String CUSTOM_DEV_APP_FLAVOR = "CUSTOM_DEV_APP_FLAVOR";


    public static final String TAG = "SharedPrefHelper";
    /**
     * The key strings, not the constant names, are what is written to the device. Editing a string
     * leaves values stored under the old string in the file, but nothing reads them any more.
     */
    public static final String PREF_PATH = "fi.elrinix.l.q";
    /**
     * Holds SavingsHelper JSON, written by both saveBubbleLocationForSaving overloads.
     */
    public static final String PREF_SAVINGS = "fi.elrinix.l.q.PREF_SAVINGS";
    public static final String PREF_INTERNAL_STORAGE_MANAGER = "fi.elrinix.l.q.PREF_INTERNAL_STORAGE_MANAGER";
    /**
     * Holds a string set rather than a flag: the ids of users for whom setIsFirstTimeSignedInFalse
     * has run.
     */
    public static final String PREF_IS_FIRST_TIME_SIGNED_IN = "PREF_IS_FIRST_TIME_SIGNED_IN";
    public static final String PREF_CAMPAIGN_CODE = "fi.elrinix.l.q.PREF_CAMPAIGN_CODE";
    public static final String PREF_INVITATION_CODE = "fi.elrinix.l.q.PREF_INVITATION_CODE";
    public static final String PREF_LAST_SYNC = "fi.elrinix.l.q.PREF LAST_SYNC";
    public static final String PREF_PREFERRED_LANGUAGE = "fi.elrinix.l.q.PREF_PREFERRED_LANGUAGE";
    /**
     * Holds a Gson JSON array of language strings, written by setAvailableLanguagesList.
     */
    public static final String PREF__AVAILABLE_LANGUAGES = "PREF__AVAILABLE_LANGUAGES";
    public static final String PREF_IS_GIFT_BOX_CLICKED = "fi.elrinix.l.q.PREF_IS_GIFT_BOX_CLICKED";
    public static final String PREF_INITIAL_LANDING_PAGE_SEEN = "PREF_INITIAL_LANDING_PAGE_SEEN";
    public static final String PREF_KEEP_SIGNED_IN = "PREF_KEEP_SIGNED_IN";
    public static final String PREF_TOKEN_ACCESS = "PREF_TOKEN_ACCESS";
    public static final String PREF_TOKEN_REFRESH = "PREF_TOKEN_REFRESH";
    /**
     * Stored as a long; getTokenExpireTimestamp reads -1 when the key is absent.
     */
    public static final String PREF_TOKEN_EXPIRE_TIMESTAMP = "PREF_TOKEN_EXPIRE_TIMESTAMP";
    public static final String PREF_PUSH_ID = "fi.elrinix.l.qPREF_PUSH_ID";
    public static final String PREF_PUSH_REG_ERROR_CODE = "fi.elrinix.l.qPREF_PUSH_REG_ERROR_CODE";
    public static final String PREF__APPLICATION_VERSION = "fi.elrinix.l.q.PREF__APPLICATION_VERSION";
    /**
     * Used as a prefix: the item code is appended to form one key per item. For example, item code
     * "A1" gives the key "fi.elrinix.l.q.PREF__REFRESH_ADDRESS_TIMEA1".
     */
    public static final String PREF__REFRESH_ADDRESS_TIME = "fi.elrinix.l.q.PREF__REFRESH_ADDRESS_TIME";
    public static final String PREF__TUTORIALS = "fi.elrinix.l.q.PREF__TUTORIALS";
    public static final String PREF__STATEMENT_ONBOARDING = "fi.elrinix.l.q.PREF__STATEMENT_ONBOARDING";
    public static final String PREF__ONBOARDING = ".PREF__ONBOARDING";
    /**
     * Legacy device-wide boolean, read only by the migration in isBalanceVisible. That method
     * moves a false value into the per-user JSON under PREF__SHOW_HIDE_BALANCE_V2 and then resets
     * this key to true.
     */
    public static final String PREF__SHOW_HIDE_BALANCE = "fi.elrinix.l.q.PREF__SHOW_HIDE_BALANCE";
    public static final String PREF__SHOW_HIDE_BALANCE_V2 = "fi.elrinix.l.q.PREF__SHOW_HIDE_BALANCE_V2";

    public static final String PREF__DASHBOARD_TUTORIALS = "fi.elrinix.l.q.PREF__DASHBOARD_TUTORIALS";
    public static final String PREF__DASHBOARD_AVATAR_WIDGET_VISIBLE = "fi.elrinix.l.q.PREF__DASHBOARD_AVATAR_WIDGET_VISIBLE";
    public static final String PREF__DASHBOARD_COMMUNITY_WIDGET_VISIBLE = "fi.elrinix.l.q.PREF__DASHBOARD_COMMUNITY_WIDGET_VISIBLE";
    public static final String PREF__DASHBOARD_CARD_WIDGET_LIMITS = "fi.elrinix.l.q.PREF__DASHBOARD_CARD_WIDGET_LIMITS";
    public static final String PREF__MONEY_PLANNING_ONBOARDING = "fi.elrinix.l.q.PREF__MONEY_PLANNING_ONBOARDING";
    /**
     * One JSON object under this key holds two per-user flags: biometric enabled and activation
     * prompt seen. Both setters rewrite the whole object.
     */
    public static final String PREF__FINGERPRINT = "fi.elrinix.l.q.PREF__FINGERPRINT";
    public static final String PREF_BIRTHDAY_LOTTERY = "fi.elrinix.l.q.PREF_BIRTHDAY_LOTTERY";
    public static final String PREF__IS_PUSH_REGISTERED_IN_MAIN_ACTIVITY = "PREF__IS_PUSH_REGISTERED_IN_MAIN_ACTIVITY";
    public static final String PREF_QR_BILL_SALE_ID = "fi.elrinix.l.q.PREF_QR_BILL_SALE_ID";
    public static final String PREF__SHOW_CREDIT_BLOCKED_DIALOG = ".PREF__SHOW_CREDIT_BLOCKED_DIALOG";
    public static final String PREF__IS_USER_SEEN_CREDIT_BLOCKED_DIALOG = ".PREF__IS_USER_SEEN_CREDIT_BLOCKED_DIALOG";
    public static final String PREF__LOYALTY_OPT_IN = ".PREF__LOYALTY_OPT_IN";
    public static final String PREF__DB_PASSWORD = "fi.elrinix.l.q.PREF__DB_PASSWORD";
    public static final String PREF__ROOTED_NOTIFICATION = "fi.elrinix.l.q.PREF__ROOTED_NOTIFICATION";
    public static final String PREF__PROFILE_RESEND_EMAIL_TIMESTAMP = "PREF__PROFILE_RESEND_EMAIL_TIMESTAMP";
    public static final String PREF_LAST_USED_PHONE_NUMBER = "PREF_LAST_USED_PHONE_NUMBER";
    public static final String PREF__SLIDING_BUTTON_HINT = "fi.elrinix.l.q.PREF__SLIDING_BUTTON_HINT";
    /**
     * Holds SavingsTargets JSON that maps saving ids to a reached-target flag.
     */
    public static final String PREF__SAVINGS_TARGETS_LIST = "fi.elrinix.l.q.PREF__SAVINGS_TARGETS_LIST";
    public static final String PREF_REGISTER_USER_PHONE_NUMBER = "fi.elrinix.l.q.PREF_REGISTER_USER_PHONE_NUMBER";
    public static final String PREF_ON_PAUSE_TIMESTAMP = "fi.elrinix.l.q.PREF_ON_PAUSE_TIMESTAMP";
    public static final String PREF_PHONEBOOK_CONTACTS_WERE_LOADED_TIMESTAMP = "fi.elrinix.util.PREF_PHONEBOOK_CONTACTS_WERE_LOADED_TIMESTAMP";
    public static final String PREF_LAST_SUCCESSFUL_PURCHASE_ID = "PREF_LAST_SUCCESSFUL_PAYMENT_ID";
    public static final String PREF_NEW_INVITATION_OPENED_FROM_MAIN = "fi.elrinix.l.q.PREF_NEW_INVITATION_OPENED_FROM_MAIN";
    public static final String PREF__ENABLE_NOTIFICATIONS = "fi.elrinix.l.q.PREF__ENABLE_NOTIFICATIONS";
    public static final String PREF__PLAY_SOUNDS = "fi.elrinix.l.q.PREF__PLAY_SOUNDS";

    /**
     * Holds PinCodeHelper JSON with each user's choice about PIN asking.
     */
    public static final String PREF_PIN_CODE_HELPER = "fi.elrinix.l.q.PREF_PIN_CODE_HELPER";
    public static final String PREF_LAST_PIN_CODE_VERIFIED_TIMESTAMP = "fi.elrinix.l.q.PREF_LAST_PIN_CODE_VERIFIED_TIMESTAMP";
    /**
     * Base64 of the private key's getEncoded() bytes, parsed back as PKCS#8. The public key under
     * the next key is parsed back as X.509.
     */
    public static final String PREF_INSTALLATION_PRIVATE_KEY = "fi.elrinix.l.q.PREF_INSTALLATION_PRIVATE_KEY";
    public static final String PREF_INSTALLATION_PUBLIC_KEY = "fi.elrinix.l.q.PREF_INSTALLATION_PUBLIC_KEY";
    public static final String PREF_CURRENT_DEFAULT_CURRENCY = "fi.elrinix.util.PREF_CURRENT_DEFAULT_CURRENCY";

    /**
     * Holds a string set of user ids, as does the greeting-dialog key on the next line.
     */
    public static final String PREF_HAS_USER_NOT_BEEN_VERIFIED_IN_THIS_DEVICE = "fi.elrinix.l.q.PREF_HAS_USER_NOT_BEEN_VERIFIED_IN_THIS_DEVICE";
    public static final String PREF_HAS_USER_SEEN_AFTER_VERIFICATION_GREETING_DIALOG = "fi.elrinix.l.q.PREF_HAS_USER_SEEN_AFTER_VERIFICATION_GREETING_DIALOG";
    public static final String PREF_SELECTED_ACCOUNT_ID = "fi.elrinix.util.PREF_SELECTED_ACCOUNT_ID";

    /**
     * Holds IdCheckerStatusHelper JSON with one status per user.
     */
    public static final String PREF_ID_CHECKER_HELPER = "fi.elrinix.l.q.PREF_ID_CHECKER_HELPER";

    /**
     * Holds CardSettingsSharedPreferencesHelper JSON, read and written per user.
     */
    public static final String PREF_CARD_SECURE_ONLINE_PAYMENT = "PREF_CARD_SECURE_ONLINE_PAYMENT";

    public static final String PREF_SERVER_CHALLENGE = "PREF_SERVER_CHALLENGE";

    public static final String REFERRER_LAST_DISTINCT_ID = "REFERRER_LAST_DISTINCT_ID";
    public static final String REFERRER_CUSTOM_DATA = "REFERRER_CUSTOM_DATA";

    /**
     * Holds SignupFinishedPreferencesHelper JSON. The stored string differs from the constant's
     * name, and existing data lives under that string.
     */
    public static final String PREF_SIGNUP_SUCCESS_SEEN = "PREF_SIGNUP_STARTED";

    public static final String PREF_LAST_PURCHASE_ID = "PREF_LAST_PURCHASE_ID";

    /**
     * Every accessor in this class reaches storage through this method, so they all share one
     * file.
     */
    public static SharedPreferences getSharedPrefs(Context context) {

        // Opens the file named after the package with "_preferences" appended; for example,
        // package com.example.app gives com.example.app_preferences. MODE_PRIVATE limits access to
        // this app. Android caches the instance per name, so repeated calls return the same
        // object.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Version of the application
    public static void setApplicationVersion(Context context, final String value) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__APPLICATION_VERSION, value);
        // apply() updates the in-memory map at once and writes to disk in the background. A later
        // get in the same process therefore sees the new value even before the write finishes.
        // Every setter in this class works this way.
        editor.apply();
    }

    public static String getApplicationVersion(Context context) {

        // Returns an empty string rather than null when no version was stored, so callers can
        // compare the result without a null check.
        return getSharedPrefs(context).getString(PREF__APPLICATION_VERSION, "");
    }

    public static boolean hasUserNotBeenVerifiedInThisDevice(Context context, String userId) {
        final Set<String> list =
                getSharedPrefs(context).getStringSet(PREF_HAS_USER_NOT_BEEN_VERIFIED_IN_THIS_DEVICE, null);

        // True only for ids added by setHasUserNotBeenVerifiedInThisDevice. When nothing has ever
        // been stored the set is null, which reads as false.
        return list != null && list.contains(userId);
    }

    public static void setHasUserNotBeenVerifiedInThisDevice(Context context, String userId) {
        // Serves only as the default for getStringSet, so that the copy on the next line wraps an
        // empty set instead of null when the key is absent.
        final Set<String> set = new HashSet<>();
        // Copy, the set returned by SharedPreferences must not be modified
        final Set<String> list = new HashSet<>(getSharedPrefs(context).getStringSet(PREF_HAS_USER_NOT_BEEN_VERIFIED_IN_THIS_DEVICE, set));
        // A user id that is already present leaves the set unchanged. Ids only accumulate, because
        // nothing in this class removes one.
        if (!list.contains(userId)) {
            list.add(userId);
        }

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        // The copy replaces the stored set as a whole.
        editor.putStringSet(PREF_HAS_USER_NOT_BEEN_VERIFIED_IN_THIS_DEVICE, list);
        editor.apply();
    }

    public static boolean hasUserSeenAfterVerificationDialog(Context context, String userId) {
        final Set<String> list =
                getSharedPrefs(context).getStringSet(PREF_HAS_USER_SEEN_AFTER_VERIFICATION_GREETING_DIALOG, null);

        // Same rule as the verification check above, applied to the greeting-dialog set: a missing
        // set or an absent id gives false.
        return list != null && list.contains(userId);
    }

    public static void setHasUserSeenAfterVerificationGreetingDialog(Context context, String userId) {
        final Set<String> set = new HashSet<>();
        // Copy, the set returned by SharedPreferences must not be modified
        final Set<String> list = new HashSet<>(getSharedPrefs(context).getStringSet(PREF_HAS_USER_SEEN_AFTER_VERIFICATION_GREETING_DIALOG, set));
        // Same copy-and-add step as setHasUserNotBeenVerifiedInThisDevice. Adding a duplicate id
        // changes nothing.
        if (!list.contains(userId)) {
            list.add(userId);
        }

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putStringSet(PREF_HAS_USER_SEEN_AFTER_VERIFICATION_GREETING_DIALOG, list);
        editor.apply();
    }
    public static boolean isGiftBoxClickedByUser(Context context, String userId) {

        // Parses the stored JSON again on each call by going through getGiftBoxHelper.
        return getGiftBoxHelper(context).isGiftBoxClickedByUser(userId);
    }

    public static void setGiftBoxClickedByUser(Context context, boolean isClicked, String userId) {

        // Starts from the freshly read helper, so other users' entries survive when this user's
        // entry changes and the whole JSON is written back.
        GiftBoxHelper giftBoxHelper = getGiftBoxHelper(context);
        giftBoxHelper.setGiftBoxClickedByUser(userId, isClicked);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_IS_GIFT_BOX_CLICKED, giftBoxHelper.toJson());
        editor.apply();
    }

    public static GiftBoxHelper getGiftBoxHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        String giftBoxHelperJSON = prefs.getString(PREF_IS_GIFT_BOX_CLICKED, null);

        GiftBoxHelper result;
        // TextUtils.isEmpty covers both a missing key (null) and an empty string. Either case
        // yields a new default helper without calling fromJson.
        if (!TextUtils.isEmpty(giftBoxHelperJSON)) {
            result = GiftBoxHelper.fromJson(giftBoxHelperJSON);
        } else {
            result = new GiftBoxHelper();
        }

        return result;
    }

    public static boolean getIsShowCreditBlockedDialog(Context context) {
        // Defaults to false when the flag was never stored.
        return getSharedPrefs(context).getBoolean(PREF__SHOW_CREDIT_BLOCKED_DIALOG, false);
    }

    public static void setIsShowCreditBlockedDialog(Context context, boolean isShow) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF__SHOW_CREDIT_BLOCKED_DIALOG, isShow);
        editor.apply();
    }

    public static boolean getIsUserSeenCreditBlockedDialog(Context context) {
        return getSharedPrefs(context).getBoolean(PREF__IS_USER_SEEN_CREDIT_BLOCKED_DIALOG, false);
    }

    public static void setIsUserSeenCreditBlockedDialog(Context context, boolean isShow) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF__IS_USER_SEEN_CREDIT_BLOCKED_DIALOG, isShow);
        editor.apply();
    }

    public static String getLastUsedPhoneNumber(Context context) {

        // Returns null when no number was stored.
        return getSharedPrefs(context).getString(PREF_LAST_USED_PHONE_NUMBER, null);
    }

    public static void setLastUsedPhoneNumber(Context context, String value) {
        // Add the '+'
        if (value != null && !value.contains("+"))  {
            // The check looks for '+' anywhere in the string, not just at the start. For example,
            // "358401234567" becomes "+358401234567", while a value that already contains '+' in
            // any position is kept unchanged. A null value passes through.
            value = "+" + value;
        }
        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        // Storing null with putString removes the key, so getLastUsedPhoneNumber then returns its
        // null default.
        editor.putString(PREF_LAST_USED_PHONE_NUMBER, value);
        editor.apply();
    }

    public static BiometricPreferencesHelper getFingerprintPreferencesHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        String fingerprintPreferencesHelperJSON = prefs.getString(PREF__FINGERPRINT, null);
        BiometricPreferencesHelper result;
        // Same empty-or-missing rule as the other helper getters: no stored JSON gives a new
        // BiometricPreferencesHelper.
        if (!TextUtils.isEmpty(fingerprintPreferencesHelperJSON)) {
            result = BiometricPreferencesHelper.fromJson(fingerprintPreferencesHelperJSON);
        } else {
            result = new BiometricPreferencesHelper();
        }

        return result;
    }

    public static boolean isBiometricEnabledByUser(Context context, String userId) {

        return getFingerprintPreferencesHelper(context).isFingerprintEnabledByUser(userId);
    }

    public static void setBiometricEnabledByUser(Context context, boolean value, String userId) {

        // setActivateBiometricSeenByUser stores its flag in the same object. Reading the whole
        // JSON first keeps that flag intact when this one changes.
        BiometricPreferencesHelper fingerprintPreferencesHelper = getFingerprintPreferencesHelper(context);
        fingerprintPreferencesHelper.setFingerprintEnabledByUser(userId, value);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__FINGERPRINT, fingerprintPreferencesHelper.toJson());
        editor.apply();
    }

    public static boolean getNotificationsEnabled(Context context) {

        // Defaults to true, so notifications count as enabled until setEnableNotifications stores
        // false.
        return getSharedPrefs(context).getBoolean(PREF__ENABLE_NOTIFICATIONS, true);
    }

    public static void setEnableNotifications(Context context, boolean isEnabled) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF__ENABLE_NOTIFICATIONS, isEnabled);
        editor.apply();
    }

    public static boolean getPlaySounds(Context context) {
        // Sounds are always off; the stored value is not read
        return false;
    }

    public static void setPlaySounds(Context context, boolean isEnabled) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF__PLAY_SOUNDS, isEnabled);
        editor.apply();
    }

    public static TutorialPreferencesHelper getTutorialPreferencesHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        String tutorialPreferencesHelperJSON = prefs.getString(PREF__TUTORIALS, null);
        TutorialPreferencesHelper result;
        // Parsed only when the JSON is non-empty; otherwise a fresh TutorialPreferencesHelper is
        // used.
        if (!TextUtils.isEmpty(tutorialPreferencesHelperJSON)) {
            result = TutorialPreferencesHelper.fromJson(tutorialPreferencesHelperJSON);
        } else {
            result = new TutorialPreferencesHelper();
        }
        return result;
    }

    public static boolean getMenuTappedByUser(Context context, String userId) {

        return getTutorialPreferencesHelper(context).isMenuTappedByUser(userId);
    }

    public static void setMenuTappedByUser(Context context, boolean isOpened, String userId) {

        // Load, update this user's menu-tapped entry, then write the full tutorial JSON back so
        // that other users' entries are kept.
        TutorialPreferencesHelper tutorialPreferencesHelper = getTutorialPreferencesHelper(context);
        tutorialPreferencesHelper.setMenuTappedByUser(userId, isOpened);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__TUTORIALS, tutorialPreferencesHelper.toJson());
        editor.apply();
    }

    public static CardSettingsSharedPreferencesHelper getCardSettingsPreferencesHelper(Context context) {
        final SharedPreferences prefs = getSharedPrefs(context);

        final String cardSettingsHelperJSON = prefs.getString(PREF_CARD_SECURE_ONLINE_PAYMENT, null);
        final CardSettingsSharedPreferencesHelper result;
        if (!TextUtils.isEmpty(cardSettingsHelperJSON)) {
            // Parsed through the helper's Companion.fromJson, whereas most other helpers here use
            // a static fromJson.
            result = CardSettingsSharedPreferencesHelper.Companion.fromJson(cardSettingsHelperJSON);
        } else {
            result = new CardSettingsSharedPreferencesHelper();
        }
        return result;
    }

    public static boolean getIsCardSecureOnlinePaymentActivatedAtleastOnceBefore(Context context, String userId) {
        // The getter and the setter call differently named methods on the helper. The state they
        // share is the JSON under PREF_CARD_SECURE_ONLINE_PAYMENT.
        return SharedPrefHelper.getCardSettingsPreferencesHelper(context).getIsCard3dsActivatedAtleastOnceBefore(userId);
    }
    
    public static void setIsCardSecureOnlinePaymentActivated(Context context, String userId, boolean isActivated) {

        // Reads the stored helper first, so the update keeps other users' card settings.
        CardSettingsSharedPreferencesHelper cardSettingsHelper = getCardSettingsPreferencesHelper(context);
        cardSettingsHelper.setIsCard3dsActivated(userId, isActivated);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_CARD_SECURE_ONLINE_PAYMENT, cardSettingsHelper.toJson());
        editor.apply();
    }

    public static BalanceVisibilityHelper getBalanceVisibilityHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        // Reads only the V2 key. The legacy boolean is consulted by isBalanceVisible, not here.
        String balanceVisibilityHelperJSON = prefs.getString(PREF__SHOW_HIDE_BALANCE_V2, null);
        BalanceVisibilityHelper result;
        if (!TextUtils.isEmpty(balanceVisibilityHelperJSON)) {
            result = BalanceVisibilityHelper.fromJson(balanceVisibilityHelperJSON);
        } else {
            result = new BalanceVisibilityHelper();
        }

        return result;
    }

    // Use this to check if balance visible/hidden for a specific user!
    public static boolean isBalanceVisible(Context context, String userId) {
        // Migrates the old global value to the per-user data structure
        final boolean oldValue = getSharedPrefs(context).getBoolean(PREF__SHOW_HIDE_BALANCE, true);

        // Example: the legacy flag is false and user "u1" asks. u1's per-user entry is set to
        // hidden, then the legacy flag becomes true, so later calls skip this branch. Only the
        // user queried first takes over the old hidden value; other users read their own entries.
        if (!oldValue) {
            setBalanceVisible(context, false, userId);
            final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
            // Resetting the legacy flag to true, its own default, marks the migration as done.
            // Without this, every call would write hidden for whichever user asked.
            editor.putBoolean(PREF__SHOW_HIDE_BALANCE, true);
            editor.apply();
        }

        // Reads the helper again after any migration write. Because apply() has already updated
        // memory, the value just stored is seen.
        return getBalanceVisibilityHelper(context).isBalanceVisibleForUser(userId);
    }

    public static void setBalanceVisible(Context context, boolean isVisible, String userId) {

        // Also the writer for the migration path, so it starts from the stored object to keep
        // other users' entries.
        BalanceVisibilityHelper balanceVisibilityHelper = getBalanceVisibilityHelper(context);
        balanceVisibilityHelper.setBalanceVisibilityByUser(userId, isVisible);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__SHOW_HIDE_BALANCE_V2, balanceVisibilityHelper.toJson());
        editor.apply();
    }

    public static boolean isPlanningOnboardingSeenByUser(Context context, String userId) {

        return getMoneyPlanningPreferencesHelper(context).isPlanningOnboardingSeenByUser(userId);
    }

    public static void setPlanningOnboardingSeenByUser(Context context, boolean isShown, String userId) {

        MoneyPlanningPreferencesHelper moneyPlanningPreferencesHelper = getMoneyPlanningPreferencesHelper(context);
        // Changes only this user's entry in a freshly read helper before the whole JSON is stored.
        moneyPlanningPreferencesHelper.setPlanningOnboardingSeenByUser(userId, isShown);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__MONEY_PLANNING_ONBOARDING, moneyPlanningPreferencesHelper.toJson());
        editor.apply();
    }

    public static MoneyPlanningPreferencesHelper getMoneyPlanningPreferencesHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        // No stored JSON, or an empty string, gives a new MoneyPlanningPreferencesHelper.
        String moneyPlanningPreferencesHelperJSON = prefs.getString(PREF__MONEY_PLANNING_ONBOARDING, null);
        MoneyPlanningPreferencesHelper result;
        if (!TextUtils.isEmpty(moneyPlanningPreferencesHelperJSON)) {
            result = MoneyPlanningPreferencesHelper.fromJson(moneyPlanningPreferencesHelperJSON);
        } else {
            result = new MoneyPlanningPreferencesHelper();
        }

        return result;
    }

    public static boolean isActivateFingerprintSeenByUser(Context context, String userId) {

        // Reads the same fingerprint JSON as isBiometricEnabledByUser.
        return getFingerprintPreferencesHelper(context).isActivateBiometricSeenByUser(userId);
    }

    public static StatementPreferencesHelper getStatementPreferencesHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        String statementPreferencesHelperJSON = prefs.getString(PREF__STATEMENT_ONBOARDING, null);
        StatementPreferencesHelper result;
        // No stored JSON, or an empty string, gives a new StatementPreferencesHelper.
        if (!TextUtils.isEmpty(statementPreferencesHelperJSON)) {
            result = StatementPreferencesHelper.fromJson(statementPreferencesHelperJSON);
        } else {
            result = new StatementPreferencesHelper();
        }

        return result;
    }

    public static void setActivateBiometricSeenByUser(Context context, boolean isShown, String userId) {

        // Rewrites the full fingerprint JSON, keeping the enabled flags that
        // setBiometricEnabledByUser stores under the same key.
        BiometricPreferencesHelper fingerprintPreferencesHelper = getFingerprintPreferencesHelper(context);
        fingerprintPreferencesHelper.setActivateBiometricSeenByUser(userId, isShown);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__FINGERPRINT, fingerprintPreferencesHelper.toJson());
        editor.apply();
    }

    public static boolean isStatementOnboardingSeenByUser(Context context, String userId) {

        return getStatementPreferencesHelper(context).isStatementOnboardingSeenByUser(userId);
    }

    public static void setStatementOnboardingSeenByUser(Context context, boolean isShown, String userId) {

        StatementPreferencesHelper statementPreferencesHelper = getStatementPreferencesHelper(context);
        // Updates this user's entry in the freshly read helper so that other users' entries are
        // written back unchanged.
        statementPreferencesHelper.setStatementOnboardingSeenByUser(userId, isShown);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__STATEMENT_ONBOARDING, statementPreferencesHelper.toJson());
        editor.apply();
    }

    public static InternalStorageManager getInternalStorageManager(Context context) {
        // Starts from a new manager and replaces it only when JSON is stored. When nothing is
        // stored, callers get the object built by the constructor.
        InternalStorageManager internalStorage = new InternalStorageManager();
        SharedPreferences prefs = getSharedPrefs(context);

        String internalManagerJSON = prefs.getString(PREF_INTERNAL_STORAGE_MANAGER, null);
        if (!TextUtils.isEmpty(internalManagerJSON)) {
            internalStorage = InternalStorageManager.fromJson(internalManagerJSON);
        }

        return internalStorage;
    }

    /**
     * Overwrites the whole stored manager. To change one part, read with
     * getInternalStorageManager, modify the result, then pass it here.
     */
    public static void storeInternalStorageManager(Context context, InternalStorageManager manager) {
        // String manager json
        String managerJson = manager.toJson();

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_INTERNAL_STORAGE_MANAGER, managerJson);
        editor.apply();
    }

    public static SavingsHelper getSavings(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        // Unlike the other helper getters, this passes the raw value, possibly null, straight to
        // SavingsHelper.fromJson without an emptiness check. Handling of a missing entry is
        // therefore left to that method.
        return SavingsHelper.fromJson(prefs.getString(PREF_SAVINGS, null));
    }

    public static void saveBubbleLocationForSaving(Context context, Account selectedAccount, Saving saving, SavingsHelper.SavingBubblePosition savingBubblePosition) {
        // Keyed by the selected account's id and the saving's id. Other stored positions are
        // carried over from the fresh read.
        SavingsHelper savingsHelper = getSavings(context);
        savingsHelper.saveSavingIdWithPosition(selectedAccount.getAccountId(), saving.getSavingId(), savingBubblePosition);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_SAVINGS, savingsHelper.toJson());
        editor.apply();
    }

    /**
     * Writes the given helper as it is, replacing whatever positions are stored. Pass one obtained
     * from getSavings to keep existing entries.
     */
    public static void saveBubbleLocationForSaving(Context context, SavingsHelper savingsHelper) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_SAVINGS, savingsHelper.toJson());
        editor.apply();
    }

    public static boolean isFirstTimeSignedIn(Context context, String userId) {
        Set<String> list = getSharedPrefs(context).getStringSet(PREF_IS_FIRST_TIME_SIGNED_IN, null);
        // The storage is inverted: the set lists users who are no longer first-time, so a missing
        // set or an absent id returns true.
        return (list == null || !list.contains(userId));
    }

    public static void setIsFirstTimeSignedInFalse(Context context, String userId) {
        // Used only as the default for getStringSet, so that the copy on the next statement never
        // wraps null.
        Set<String> list = new HashSet<>();
        // Copy, the set returned by SharedPreferences must not be modified
        list = new HashSet<>(getSharedPrefs(context).getStringSet(PREF_IS_FIRST_TIME_SIGNED_IN, list));
        // Adding an id that is already present leaves the set unchanged. After this call,
        // isFirstTimeSignedIn returns false for that user.
        if (!list.contains(userId)) {
            list.add(userId);
        }

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putStringSet(PREF_IS_FIRST_TIME_SIGNED_IN, list);
        editor.apply();
    }

    public static ArrayList<String> getAvailableLanguagesList(Context context) {
        // With nothing stored, the empty string reaches Gson, which returns null. Callers
        // therefore get null rather than an empty list.
        String json = getSharedPrefs(context).getString(PREF__AVAILABLE_LANGUAGES, "");

        // The anonymous TypeToken subclass keeps the List<String> element type, which a plain
        // class literal would lose to erasure.
        Type type = new TypeToken<List<String>>() {
        }.getType();

        return new Gson().fromJson(json, type);
    }

    public static void setAvailableLanguagesList(Context context, ArrayList<String> list) {
        // A null list is stored as "[]", so a later read yields an empty list rather than the null
        // that means "never set".
        if (list == null) {
            list = new ArrayList<>();
        }

        Gson gson = new Gson();
        String json = gson.toJson(list);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__AVAILABLE_LANGUAGES, json);
        editor.apply();
    }

    public static String getCampaignCode(Context context) {

        // Returns null when no campaign code was stored.
        return getSharedPrefs(context).getString(PREF_CAMPAIGN_CODE, null);
    }

    public static void setCampaignCode(Context context, String code) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_CAMPAIGN_CODE, code);
        editor.apply();
    }

    public static boolean isLandingPageSeenByUsers(Context context) {
        return getSharedPrefs(context).getBoolean(PREF_INITIAL_LANDING_PAGE_SEEN, false);
    }

    /**
     * A one-way flag for the whole device, not per user: this setter can only store true.
     */
    public static void setLandingPageSeenByUsers(Context context) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF_INITIAL_LANDING_PAGE_SEEN, true);
        editor.apply();
    }

    public static boolean isKeepSignedIn(Context context) {
        // Defaults to true, so users stay signed in unless setKeepSignedIn(false) was called.
        return getSharedPrefs(context).getBoolean(PREF_KEEP_SIGNED_IN, true);
    }

    public static void setKeepSignedIn(Context context, boolean keepSignedIn) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF_KEEP_SIGNED_IN, keepSignedIn);
        editor.apply();
    }

    public static void setTokenAccess(Context context, String sessionToken) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_TOKEN_ACCESS, sessionToken);
        editor.apply();
    }

    public static String getTokenAccess(Context context) {
        // Returns null when no access token was stored. Passing null to setTokenAccess removes the
        // key, which also yields null here.
        return getSharedPrefs(context).getString(PREF_TOKEN_ACCESS, null);
    }

    public static void setTokenRefresh(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_TOKEN_REFRESH, token);
        editor.apply();
    }

    public static String getTokenRefresh(Context context) {
        // Returns null when no refresh token was stored, independently of the access token.
        return getSharedPrefs(context).getString(PREF_TOKEN_REFRESH, null);
    }

    public static void setTokenExpireTimestamp(Context context, long timestamp) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(PREF_TOKEN_EXPIRE_TIMESTAMP, timestamp);
        editor.apply();
    }

    public static long getTokenExpireTimestamp(Context context) {

        // Returns -1 when no expiry was stored, so callers can tell absence from a stored time.
        return getSharedPrefs(context).getLong(PREF_TOKEN_EXPIRE_TIMESTAMP, -1);
    }

    public static String getPreferredLanguage(Context context) {

        return getSharedPrefs(context).getString(PREF_PREFERRED_LANGUAGE, null);
    }

    public static void setPreferredLanguage(Context context, String language) {
        // The stored string is the output of UIUtil.replaceLanguageDotlessI, so
        // getPreferredLanguage may not return the exact argument.
        language = UIUtil.replaceLanguageDotlessI(language);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_PREFERRED_LANGUAGE, language);
        editor.apply();
    }

    public static int getPushRegistrationErrorCode(Context context) {

        // Returns -1 when no error code was stored.
        return getSharedPrefs(context).getInt(PREF_PUSH_REG_ERROR_CODE, -1);
    }

    public static void setPushRegistrationErrorCode(Context context, int errorCode) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(PREF_PUSH_REG_ERROR_CODE, errorCode);
        editor.apply();
    }

    public static String getPushRegistrationId(Context context) {

        return getSharedPrefs(context).getString(PREF_PUSH_ID, null);
    }

    public static void setPushRegistrationId(Context context, final String defaultValue) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        // The argument is stored as the push registration id and returned as it is by
        // getPushRegistrationId.
        editor.putString(PREF_PUSH_ID, defaultValue);
        editor.apply();
    }

    public static long getRefreshAddressFromRegistryTime(Context context, final String itemCode) {
        // Returns 0 when this item code has no entry. A null itemCode becomes the text "null" in
        // the key through string concatenation, and the setter builds the same key.
        return getSharedPrefs(context).getLong(PREF__REFRESH_ADDRESS_TIME + itemCode, 0);
    }

    public static void setRefreshAddressFromRegistryTime(Context context, long time, final String itemCode) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(PREF__REFRESH_ADDRESS_TIME + itemCode, time);
        editor.apply();
    }

    public static boolean isSignupSuccessSeenByUser(Context context, String userId) {

        return getSignupFinishedPreferencesHelper(context).isSignupSuccessSeenByUser(userId);
    }

    public static void setSignupFinishedPreferencesHelper(Context context, boolean isShown, String userId) {
        // Loads the stored helper, marks this user's signup success as seen or not, and writes the
        // full JSON back.
        SignupFinishedPreferencesHelper signupFinishedPreferencesHelper = getSignupFinishedPreferencesHelper(context);
        signupFinishedPreferencesHelper.setSignupSuccessSeenByUser(userId, isShown);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_SIGNUP_SUCCESS_SEEN, signupFinishedPreferencesHelper.toJson());
        editor.apply();
    }

    public static SignupFinishedPreferencesHelper getSignupFinishedPreferencesHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        final String signupFinishedPreferencesHelperJSON = prefs.getString(PREF_SIGNUP_SUCCESS_SEEN, null);
        SignupFinishedPreferencesHelper result;
        if (!TextUtils.isEmpty(signupFinishedPreferencesHelperJSON)) {
            // Parsed through Companion.fromJson when the stored JSON is non-empty; otherwise a new
            // helper is built.
            result = SignupFinishedPreferencesHelper.Companion.fromJson(signupFinishedPreferencesHelperJSON);
        } else {
            result = new SignupFinishedPreferencesHelper();
        }

        return result;
    }

    public static boolean isRootedNotificationSeen(Context context) {
        // Defaults to false until setRootedNotificationSeen stores a value.
        return getSharedPrefs(context).getBoolean(PREF__ROOTED_NOTIFICATION, false);
    }

    public static void setRootedNotificationSeen(Context context, boolean value) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF__ROOTED_NOTIFICATION, value);
        editor.apply();
    }

    public static long getProfileResendEmailTimestamp(Context context) {

        // Returns -1 when no resend time was stored.
        return getSharedPrefs(context).getLong(PREF__PROFILE_RESEND_EMAIL_TIMESTAMP, -1);
    }

    public static void setProfileResendEmailTimestamp(Context context, long value) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(PREF__PROFILE_RESEND_EMAIL_TIMESTAMP, value);
        editor.apply();
    }

    public static boolean getSavingHasReachedItsTarget(Context context, String savingId) {

        // Parses the whole targets list on each call. The stored value, even when null, goes
        // straight to SavingsTargets.fromJson.
        return SavingsTargets.fromJson(getSharedPrefs(context).getString(PREF__SAVINGS_TARGETS_LIST, null)).getSavingTargetStatus(savingId);
    }

    public static void setSavingHasReachedItsTarget(Context context, String savingId, boolean value) {

        // Read-modify-write: other savings' target flags are kept because the update starts from
        // the stored list.
        SavingsTargets savingsTargets = SavingsTargets.fromJson(getSharedPrefs(context).getString(PREF__SAVINGS_TARGETS_LIST, null));
        savingsTargets.saveSavingTargetStatus(savingId, value);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__SAVINGS_TARGETS_LIST, savingsTargets.toJson());
        editor.apply();
    }

    public static String getDbPassword(Context context) {

        // Returns null when nothing was stored.
        return getSharedPrefs(context).getString(PREF__DB_PASSWORD, null);
    }

    public static void setDbPassword(Context context, String password) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF__DB_PASSWORD, password);
        editor.apply();
    }

    public static String getRegisterUserPhoneNumber(Context context) {

        return getSharedPrefs(context).getString(PREF_REGISTER_USER_PHONE_NUMBER, null);
    }

    public static void setRegisterUserPhoneNumber(Context context, String value) {
        // Add the +
        if (value != null && !value.contains("+")) {
            // Same normalisation as setLastUsedPhoneNumber: a '+' anywhere in the string counts.
            value = "+" + value;
        }
        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_REGISTER_USER_PHONE_NUMBER, value);
        editor.apply();
    }

    public static String getCurrentDefaultCurrency(Context context) {

        // Falls back to "EUR" when no currency was stored. Storing null removes the key, so this
        // default applies again.
        return getSharedPrefs(context).getString(PREF_CURRENT_DEFAULT_CURRENCY, "EUR");
    }

    public static void setCurrentDefaultCurrency(Context context, String value) {

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_CURRENT_DEFAULT_CURRENCY, value);
        editor.apply();
    }

    public static IdCheckerStatus getIdCheckerForUser(Context context, String userId) {
        // Parses the stored helper on each call and asks it for this user's status.
        return getIdCheckerHelper(context).getIdCheckerStatusByUser(userId);
    }

    public static void setIdCheckerForUser(Context context, IdCheckerStatus status, String userId) {
        // A null status is ignored and nothing is written, so this setter cannot clear a user's
        // stored status.
        if (status != null) {
            IdCheckerStatusHelper idCheckerStatusHelper = getIdCheckerHelper(context);
            idCheckerStatusHelper.setUserIdCheckerStatus(userId, status);

            SharedPreferences.Editor editor = getSharedPrefs(context).edit();
            editor.putString(PREF_ID_CHECKER_HELPER, idCheckerStatusHelper.toJson());
            editor.apply();
        }
    }

    public static String getQrBillSaleId(Context context) {
        // Returns null when no sale id was stored.
        return getSharedPrefs(context).getString(PREF_QR_BILL_SALE_ID, null);
    }

    public static void setQrBillSaleId(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_QR_BILL_SALE_ID, value);
        editor.apply();
    }

    public static IdCheckerStatusHelper getIdCheckerHelper(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);

        String idCheckerStatusHelperJSON = prefs.getString(PREF_ID_CHECKER_HELPER, null);
        IdCheckerStatusHelper result;
        // No stored JSON, or an empty string, gives a new IdCheckerStatusHelper.
        if (!TextUtils.isEmpty(idCheckerStatusHelperJSON)) {
            result = IdCheckerStatusHelper.fromJson(idCheckerStatusHelperJSON);
        } else {
            result = new IdCheckerStatusHelper();
        }

        return result;
    }

    public static String getSelectedAccountId(Context context) {

        // Returns null when no account has been selected.
        return getSharedPrefs(context).getString(PREF_SELECTED_ACCOUNT_ID, null);
    }

    public static void setSelectedAccountId(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_SELECTED_ACCOUNT_ID, value);
        editor.apply();
    }

    /**
     * During development, custom baseURL
     */
    public static String getCustomBaseUrl(Context context) {
        // Returns null when no custom base URL was saved.
        return getSharedPrefs(context).getString(CUSTOM_DEV_BASE_URL, null);
    }

    public static void saveCustomBaseUrl(Context context, String url) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(CUSTOM_DEV_BASE_URL, url);
        editor.apply();
    }

    /**
     * During development, custom credit center url
     */
    public static String getCustomCreditCenterUrl(Context context) {
        // Returns null when no custom credit center URL was saved.
        return getSharedPrefs(context).getString(CUSTOM_DEV_CREDIT_CENTER_URL, null);
    }

    public static void saveCustomCreditCenterUrl(Context context, String url) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(CUSTOM_DEV_CREDIT_CENTER_URL, url);
        editor.apply();
    }

    /**
     * During development, custom injected pages url
     */
    public static String getCustomInjectedPagesUrl(Context context) {
        // Returns null when no custom injected pages URL was saved.
        return getSharedPrefs(context).getString(CUSTOM_DEV_INJECTED_PAGES_URL, null);
    }

    public static void saveCustomInjectedPagesUrl(Context context, String url) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(CUSTOM_DEV_INJECTED_PAGES_URL, url);
        editor.apply();
    }

    /**
     * During development, custom app flavor for headers
     */
    public static String getCustomAddFlavorForHeaders(Context context) {
        return getSharedPrefs(context).getString(CUSTOM_DEV_APP_FLAVOR, "poco");
    }

    public static void saveCustomAppFlavorForHeaders(Context context, String appFlavor) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(CUSTOM_DEV_APP_FLAVOR, appFlavor);
        editor.apply();
    }

    public static boolean getPinCodeAskingEnabledForUser(Context context, String userId) {

        final PinCodeHelper pinCodeHelper =
                PinCodeHelper.fromJson(getSharedPrefs(context).getString(PREF_PIN_CODE_HELPER, null));
        // A null result from fromJson counts as enabled, so PIN asking is on until a helper
        // holding a choice has been stored.
        return pinCodeHelper == null || pinCodeHelper.isPinCodeAskingEnabled(userId);
    }

    public static void setEnablePinCodeAskingForUser(Context context, boolean value, String userId) {

        // Loads the stored helper, records this user's choice and writes the full JSON back, so
        // other users' choices are kept.
        PinCodeHelper pinCodeHelper = getPinCodeHelper(context);
        pinCodeHelper.saveAccountPinCodeAsking(userId, value);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_PIN_CODE_HELPER, pinCodeHelper.toJson());
        editor.apply();
    }

    public static PinCodeHelper getPinCodeHelper(Context context) {
        // Each call parses the JSON anew, so edits made to a returned helper are not stored by
        // this method.
        return PinCodeHelper.fromJson(getSharedPrefs(context).getString(PREF_PIN_CODE_HELPER, null));
    }

    public static long getLastPinCodeVerifiedTimestamp(Context context) {

        // Returns 0 when no verification time was stored.
        return getSharedPrefs(context).getLong(PREF_LAST_PIN_CODE_VERIFIED_TIMESTAMP, 0);
    }

    public static void setLastPinCodeVerifiedTimestamp(Context context, long timestamp) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(PREF_LAST_PIN_CODE_VERIFIED_TIMESTAMP, timestamp);
        editor.apply();
    }

    public static KeyPair getInstallationKeyKeyPair(Context context) {

        final String privateKey = getSharedPrefs(context).getString(PREF_INSTALLATION_PRIVATE_KEY, null);
        final String publicKey = getSharedPrefs(context).getString(PREF_INSTALLATION_PUBLIC_KEY, null);

        // Both halves must be stored. If either is missing, null is returned without parsing
        // anything.
        if (privateKey != null && publicKey != null) {
            PublicKey publicRsaKey = null;
            // The public half is decoded as X.509 SubjectPublicKeyInfo, the format RSA public keys
            // give from getEncoded(). Any decoding or parsing failure is logged and leaves
            // publicRsaKey null.
            try {
                // Get keys from base64 code
                final byte[] codedPublic = Util.decodeBase64StringToBytes(publicKey);
                final X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(codedPublic);

                final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                publicRsaKey = keyFactory.generatePublic(publicSpec);
            } catch (Exception e) {
                Log.d(SharedPreferences.class, "getInstallationKeyKeyPair() failed to get publicKey: " + e);
            }

            PrivateKey privateRsaKey = null;
            try {
                // Get keys from base64 code
                final byte[] codedPrivate = Util.decodeBase64StringToBytes(privateKey);
                // The private half is parsed as PKCS#8, the format of getEncoded() for RSA private
                // keys. A failure is logged and leaves privateRsaKey null.
                final PKCS8EncodedKeySpec privateSpec = new PKCS8EncodedKeySpec(codedPrivate);

                final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                privateRsaKey = keyFactory.generatePrivate(privateSpec);
            } catch (Exception e) {
                Log.d(SharedPreferences.class, "getInstallationKeyKeyPair() failed to get privateKey: " + e);
            }

            // A KeyPair is built only when both halves parse. One bad half gives null, and the
            // stored strings stay in place.
            if (privateRsaKey != null && publicRsaKey != null) {
                return new KeyPair(publicRsaKey, privateRsaKey);
            }
        }

        return null;
    }

    public static void setInstallationKeyKeyPair(Context context, KeyPair keyPair) {
        // Convert to base64 strings for storing to preferences as strings
        final String publicKeyString = Util.encodeBase64Bytes(keyPair.getPublic().getEncoded());
        final String privateKeyString = Util.encodeBase64Bytes(keyPair.getPrivate().getEncoded());

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        // Both keys go into one editor, so a single apply() commits them together. A pair whose
        // keys are not RSA is stored but reads back as null, because the getter parses with an RSA
        // KeyFactory.
        editor.putString(PREF_INSTALLATION_PRIVATE_KEY, privateKeyString);
        editor.putString(PREF_INSTALLATION_PUBLIC_KEY, publicKeyString);
        editor.apply();
    }

    public static String getInvitationCode(Context context) {

        // Returns null when no invitation code was stored.
        return getSharedPrefs(context).getString(PREF_INVITATION_CODE, null);
    }

    public static void setInvitationCode(Context context, String invitationCode) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_INVITATION_CODE, invitationCode);
        editor.apply();
    }

    public static boolean isNewInvitationOpenedFromMain(Context context) {

        // Defaults to false until setNewInvitationOpenedFromMain stores a value.
        return getSharedPrefs(context).getBoolean(PREF_NEW_INVITATION_OPENED_FROM_MAIN, false);
    }

    public static void setNewInvitationOpenedFromMain(Context context, boolean showNewInvitation) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF_NEW_INVITATION_OPENED_FROM_MAIN, showNewInvitation);
        editor.apply();
    }

    public static long getPhoneBookContactsWereLoadedTimestamp(Context context) {

        // Returns 0 when no load time was stored.
        return getSharedPrefs(context).getLong(PREF_PHONEBOOK_CONTACTS_WERE_LOADED_TIMESTAMP, 0);
    }

    public static void setPhoneBookContactsWereLoadedTimestamp(Context context, long timestamp) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(PREF_PHONEBOOK_CONTACTS_WERE_LOADED_TIMESTAMP, timestamp);
        editor.apply();
    }

    public static long getOnPauseTimestamp(Context context) {

        // Returns 0 when no pause time was stored.
        return getSharedPrefs(context).getLong(PREF_ON_PAUSE_TIMESTAMP, 0);
    }

    public static void setOnPauseTimestamp(Context context, long value) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(PREF_ON_PAUSE_TIMESTAMP, value);
        editor.apply();
    }

    public static String getLastPurchaseId(Context context) {

        // Returns null when no purchase id was stored.
        return getSharedPrefs(context).getString(PREF_LAST_PURCHASE_ID, null);
    }

    public static void setLastPurchaseId(Context context, String purchaseId) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_LAST_PURCHASE_ID, purchaseId);
        editor.apply();
    }

    public static String getLastSuccessfulPurchaseId(Context context) {

        // Reads the key stored under PREF_LAST_SUCCESSFUL_PURCHASE_ID, whose string differs from
        // PREF_LAST_PURCHASE_ID's, so the two ids are kept apart.
        return getSharedPrefs(context).getString(PREF_LAST_SUCCESSFUL_PURCHASE_ID, null);
    }

    public static void setLastSuccessfulPurchaseId(Context context, String purchaseId) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_LAST_SUCCESSFUL_PURCHASE_ID, purchaseId);
        editor.apply();
    }

    public static String getServerChallenge(Context context) {
        // Returns null when no challenge was stored.
        return getSharedPrefs(context).getString(PREF_SERVER_CHALLENGE, null);
    }

    public static void setServerChallenge(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(PREF_SERVER_CHALLENGE, value);
        editor.apply();
    }

    public static boolean getIsPushRegisteredInMainActivity(Context context) {
        // Defaults to false until setIsPushRegisteredInMainActivity stores a value.
        return getSharedPrefs(context).getBoolean(PREF__IS_PUSH_REGISTERED_IN_MAIN_ACTIVITY, false);
    }

    public static void setIsPushRegisteredInMainActivity(Context context, boolean value) {

        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putBoolean(PREF__IS_PUSH_REGISTERED_IN_MAIN_ACTIVITY, value);
        editor.apply();
    }

}
