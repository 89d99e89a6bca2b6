/*
 * Static helpers used across the app. They show and dismiss dialog fragments, retrying after a
 * delay on the main looper; format money amounts and dates; parse several date-time layouts; and
 * build intents for the in-app web view activities. They also restart or log out through
 * SplashActivity, query the keyboard, display and network, convert Base64, and manage image files
 * under the public pictures folder. Every web-view helper goes through buildIntentToStartWebView,
 * which picks the passcode or non-passcode activity and puts title, URL, type and lock-screen
 * extras; token, colour, PDF and profile-skip extras are added on top of that intent. Some date
 * helpers delegate to CountryAttributesUtil's formats, while others use fixed patterns and the
 * immutable formatter fields. The restart and logout helpers reach the app-wide CustomService
 * through the CustomApplication instance.
 */
package fi.elrinix.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.activity.NetworkErrorActivity;
import fi.elrinix.activity.WebViewActivity;
import fi.elrinix.activity.WebViewWithPassCodeActivity;
import fi.elrinix.activity.WebViewWithoutPassCodeActivity;
import fi.elrinix.data.Contact;
import fi.elrinix.fragment.WebViewFragment;
import fi.elrinix.push.NotificationHelper;
import fi.elrinix.service.CustomService;
import fi.elrinix.splash.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * All members are static and every field is a final constant, so callers never create an instance
 * and no call leaves state behind in this class.
 */
public class Util {

    public static final String TAG = Util.class.getName();
    public static final int formatted_money_as_sign1_money2_currency3 = R.string.formatted_money_as_sign1_money2_currency3;

    /**
     * Sign modes accepted by getLocalizedMoney; any int outside these four makes it return null.
     */
    public static final int SIGN_TO_USE_NONE = 1;
    public static final int SIGN_TO_USE_AS_MONEY_SAYS = 2;
    public static final int SIGN_TO_USE_PLUS = 3;
    public static final int SIGN_TO_USE_MINUS = 4;

    /**
     * Folder name under the public pictures directory, shared by getDir, deletePhotosFolder and
     * createPocoImageDirectoryIfNeeded so all three work on the same folder.
     */
    public final static String POCO_DIRECTORY = "pocopay";
    /**
     * Base name, without the .jpg suffix, of the file createDefaultImageFile returns; because it
     * is fixed, each call points at the same file.
     */
    public final static String POCO_DEFAULT_IMAGE_FILE = "default_image";

    /**
     * Length of a yyyy-MM-dd string; getFormatedDateInTransactionDetails returns text of any other
     * length unchanged.
     */
    public static final int ENTITY_DATE_LENGTH = 10;
    /**
     * Length of a yyMMddHHmmss string, checked by getFormatedDateTimeInTransactionDetails before
     * it cuts the text into two-char pairs.
     */
    public static final int ENTITY_DATE_TIME_LENGTH = 12;

    /**
     * The Z is a quoted literal, so the formatter reads no offset from the text; withZone(UTC) is
     * what makes parsing and printing treat the digits as UTC.
     */
    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(DateTimeZone.UTC);
    /**
     * Compact layout with a two-digit year, also read and printed as UTC.
     */
    public static final DateTimeFormatter TIME_FORMATTER_2 = DateTimeFormat.forPattern("yyMMddHHmmss").withZone(DateTimeZone.UTC);
    /**
     * No zone is set here, so this formatter parses and prints in the device's default time zone.
     */
    public static final DateTimeFormatter TIME_FORMATTER_3 = DateTimeFormat.forPattern("dd/MM/yyyy - HH:mm");

    /**
     * Shows the dialog with no target fragment, request code 0, the activity's own fragment
     * manager and three retries.
     */
    public static void showDialogFragment(FragmentActivity fragmentActivity, DialogFragment dialogFragment, String dialogTag) {
        showDialogFragment(fragmentActivity, dialogFragment, dialogTag, null, 0, 3);
    }

    /**
     * Passes a null fragment manager, so the activity's support fragment manager is used.
     */
    public static void showDialogFragment(FragmentActivity fragmentActivity, DialogFragment dialogFragment, String dialogTag, Fragment targetFragment, int requestCode, int remainingRetries) {
        showDialogFragment(fragmentActivity, dialogFragment, dialogTag, targetFragment, null, requestCode, remainingRetries);
    }

    /**
     * Shows the dialog, retrying later if the fragment manager is in an illegal state.
     */
    public static void showDialogFragment(final FragmentActivity fragmentActivity, final DialogFragment dialogFragment, final String dialogTag, final Fragment targetFragment, final FragmentManager fragmentManager, final int requestCode, final int remainingRetries) {
        // Null activity, null dialog or empty tag ends the call silently; since the arguments
        // don't change, a retry stops here too.
        if(fragmentActivity == null || dialogFragment == null || TextUtils.isEmpty(dialogTag)) {
            return;
        }

        // Checked again on every attempt, so a retry posted before the activity began finishing
        // does nothing once it has.
        if(fragmentActivity.isFinishing()) {
            return;
        }

        try {
            // A caller can pass a child fragment manager to host the dialog there; the tag lookup
            // below uses the same manager, so the old dialog is only found if it lives in that
            // manager.
            FragmentManager fm = fragmentManager != null? fragmentManager : fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if(fragmentTransaction != null && !TextUtils.isEmpty(dialogTag)) {
                // Removing the earlier dialog with this tag in the same transaction that adds the
                // new one keeps at most one instance under the tag. The lookup uses the same
                // fragment manager as the transaction.
                Fragment fragment = fm.findFragmentByTag(dialogTag);
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }

            Log.d(TAG, "setTargetFragment() targetFragment: " + targetFragment + ", requestCode: " + requestCode);
            dialogFragment.setTargetFragment(targetFragment, requestCode);
            // show() adds the dialog and commits the transaction; a commit after the activity's
            // state has been saved throws IllegalStateException, which the catch below turns into
            // a delayed retry.
            dialogFragment.show(fragmentTransaction, dialogTag);
        }
        catch(IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            // Each retry runs 800 ms later with one fewer retry, so the default of three gives at
            // most four attempts spread over about 2.4 seconds; once the count reaches zero the
            // dialog is dropped with only the log line.
            if(remainingRetries > 0) {
                Log.d(TAG, "showDialogFragment: will retry");
                // The handler is bound to the main looper, so the retry runs on the UI thread
                // whichever thread made the first call.
                final Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialogFragment(fragmentActivity, dialogFragment, dialogTag, targetFragment, fragmentManager, requestCode, remainingRetries - 1);
                    }
                }, 800);
            }
        }
    }

    /**
     * Dismisses with three retries, matching the retry count showDialogFragment uses by default.
     */
    public static void dismissDialogFragment(final FragmentActivity fragmentActivity, final String dialogTag) {
        dismissDialogFragment(fragmentActivity, dialogTag, 3);
    }

    /**
     * Dismisses the dialog with the given tag, retrying later if it is not found yet or the state is illegal.
     */
    public static void dismissDialogFragment(final FragmentActivity fragmentActivity, final String dialogTag, final int remainingRetries) {
        try {
            // There is no null check, so the activity must not be null; the found fragment is cast
            // to DialogFragment, so the tag must belong to a dialog or a ClassCastException
            // escapes.
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            DialogFragment dialogFragment = (DialogFragment) fm.findFragmentByTag(dialogTag);
            if (dialogFragment != null) {
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() raises
                // after the activity's state has been saved.
                dialogFragment.dismissAllowingStateLoss();
                Log.d(TAG, "dismissDialogFragment: dismissed");
            }
            else {
                // A dialog not found yet may, for example, still be waiting in a
                // showDialogFragment retry; polling every 800 ms up to three times covers the same
                // window of about 2.4 seconds, after which the request is given up silently.
                if(remainingRetries > 0) {
                    Log.d(TAG, "dismissDialogFragment: will retry");
                    final Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogFragment(fragmentActivity, dialogTag, remainingRetries - 1);
                        }
                    }, 800);
                }
            }
        }
        catch (IllegalStateException e) {
            // An IllegalStateException gets the same 800 ms delayed retry as a missing dialog,
            // counted against the same remainingRetries.
            Log.e(e);
            if(remainingRetries > 0) {
                final Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogFragment(fragmentActivity, dialogTag, remainingRetries - 1);
                    }
                }, 800);
            }
        }
    }

    /**
     * @param money - "123456.88" "0" "-75.00" etc.. notation with either comma or dot as decimal separator, no currency sign, no thousand separator
     * @param currency - "EUR"; null or empty gives null
     * @param sign - SIGN_TO_USE_*
     * @param context
     * @return formatted money string with sign and currency symbol
     */
    public static String getLocalizedMoney(String money, String currency, int sign, Context context) {
        return getLocalizedMoney(money, currency, sign, context, Locale.getDefault());
    }

    public static String getLocalizedMoney(String money, String currency, int sign, Context context, Locale locale) {
        // A missing currency and an unknown sign mode both return null, so a null result does not
        // say which check failed.
        if (TextUtils.isEmpty(currency)) {
            return null;
        }
        if (!(sign == SIGN_TO_USE_AS_MONEY_SAYS || sign == SIGN_TO_USE_MINUS || sign == SIGN_TO_USE_NONE || sign == SIGN_TO_USE_PLUS)) {
            return null;
        }

        // An empty amount is formatted as zero; in the AS_MONEY_SAYS mode it then gets no sign
        // prefix.
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        // getCurrencySymbol turns EUR, USD and GBP into their symbols and passes any other code
        // through unchanged.
        String moneyFormatted = UIUtil.formatAmount(money, getCurrencySymbol(currency), true);
        switch (sign) {
            case SIGN_TO_USE_NONE:
                return "" + moneyFormatted;
            case SIGN_TO_USE_AS_MONEY_SAYS:
                // The sign is read from the raw input text, not from the formatted value: "-75.00"
                // gets "- ", "+5" gets "+ " and "5" gets no prefix; each prefix ends with a space
                // before the amount.
                String sign2 = !money.startsWith("-") ? (money.startsWith("+") ? "+ " : "") : "- ";
                return sign2 + moneyFormatted;
            case SIGN_TO_USE_PLUS:
                return "+ " + moneyFormatted;
            case SIGN_TO_USE_MINUS:
                return "- " + moneyFormatted;
            default:
                return null;
        }
    }

    /**
     * The amount is parsed with comma or dot as separator, made positive, then rounded to two
     * places away from zero, so "-1,231" becomes "1.24".
     */
    public static String formatAmountBasedOnLocale(String amount, Locale locale){
        BigDecimal bigDecimalAmount = Util.parseBigDecimal(amount).abs();
        return doRoundingWithCorrectLocaleDecimalSeparator(bigDecimalAmount, locale);
    }

    public static String formatAmountBasedOnLocale(String amount){
        return formatAmountBasedOnLocale(amount, Locale.getDefault());
    }

    /**
     * A comma becomes a dot before parsing, so "12,5" parses as 12.5; "1,234.5" turns into
     * "1.234.5" and the BigDecimal constructor throws NumberFormatException, as it does for empty
     * or non-numeric text, and null input throws NullPointerException.
     */
    public static BigDecimal parseBigDecimal(String string) {
        if(string.contains(",")) {
            return new BigDecimal(string.replaceAll(",", "."));
        }
        else {
            return new BigDecimal(string);
        }
    }

    /**
     * Same comma handling as parseBigDecimal, then rounds to two places away from zero: "2,341"
     * gives 2.35 and "-2.341" gives -2.35.
     */
    public static BigDecimal parseBigDecimalWithScale(String string) {
        BigDecimal bigDecimal = null;
        if(string.contains(",")) {
            bigDecimal = new BigDecimal(string.replaceAll(",", "."));
        }
        else {
            bigDecimal = new BigDecimal(string);
        }
        return bigDecimal.setScale(2, BigDecimal.ROUND_UP);
    }

    public static String doRoundingWithCorrectLocaleDecimalSeparator(BigDecimal amount, Locale locale) {
        // Rounds to two decimals away from zero and prints through BigDecimal.toString, which uses
        // a dot: 3.001 becomes "3.01" and 7 becomes "7.00".
        return amount.setScale(2, BigDecimal.ROUND_UP).toString();
    }

    public static String getAmountWithoutSign(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        // Removes every minus when one is present, otherwise every plus, so "-12.50" gives "12.50"
        // and "+-5" gives "+5"; empty input gives null.
        if (amount.contains("-")) {
            amount = amount.replace("-", "");
        }
        else if (amount.contains("+")) {
            amount = amount.replace("+", "");
        }
        return amount;
    }

    public static int dpToPixels(Context context, float dp) {
        // The float result is truncated by the cast, not rounded: 10 dp at density 2.625 is 26.25
        // and gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Locale getCurrentLocale(Context context){
        Locale locale;
        // From Android N the configuration holds a locale list whose first entry is the user's top
        // choice; older releases expose a single locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * To check if the application is ALPHA build
     * @param context
     * @return boolean
     */
    public static boolean isAlphaApplicationPackage( Context context) {
        // Plain substring test, so any package name containing the text counts.
        if (context.getPackageName().contains("alpha")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * To check if the application is LIVE build
     * @param context
     * @return boolean
     */
    public static boolean isLiveApplicationPackage( Context context) {
        // Live means the package name contains none of the five listed substrings, so a package
        // name matching none of them is treated as live.
        if (!context.getPackageName().contains("toru")
                && !context.getPackageName().contains("alpha")
                && !context.getPackageName().contains("pegasus")
                && !context.getPackageName().contains("exodus")
                && !context.getPackageName().contains("pang")) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isDebuggable(ApplicationInfo app) {
        // Tests the debuggable bit of the application flags.
        return (0 != (app.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first char is upper-cased, using the default locale; the rest keeps its case.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    @Nullable
    public static String getAvatarPlaceholderText(Context context, String text) {
        // Text that starts with a space gives null instead of initials.
        if (TextUtils.isEmpty(text) || text.startsWith(" ")) {
            return null;
        }

        // Input type 1 maps to "@" and 2 to "#"; any other result falls through to initials taken
        // from the text.
        switch (InputTypeChecker.getInputType(context, text)) {
            case 1: return "@";
            case 2: return "#";
        }

        return Util.getInitials(text);
    }

    @Nullable
    public static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Trimming first keeps leading spaces from producing an empty first word; the first
        // letters of the first and last words are used, so "alpha beta gamma" gives "AG" and one
        // word gives one letter.
        name = name.trim();
        String[] words = name.split("\\s+");
        if (words.length == 1) {
            return Character.toString(words[0].charAt(0)).toUpperCase();
        } else if (words.length > 1) {
            return Character.toString(words[0].charAt(0)).toUpperCase() + Character.toString(words[words.length - 1].charAt(0)).toUpperCase();
        }
        return null;
    }

    public static String getFirstName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The text is not trimmed, so input starting with whitespace makes the first element empty
        // and charAt(0) throws StringIndexOutOfBoundsException; otherwise the first word is
        // title-cased, so "hELLO world" gives "Hello".
        String[] words = name.split("\\s+");
        if(words.length > 0) {
            String firstWord = words[0];
            String firstLetter = Character.toString(firstWord.charAt(0)).toUpperCase();
            String restOfWordLetters = firstWord.substring(1, firstWord.length()).toLowerCase();
            return new StringBuilder(firstLetter).append(restOfWordLetters).toString();
        }
        return null;
    }

    public static void closeKeyboard(Context context, View view) {
        closeKeyboard(context, view, null);
    }

    public static void closeKeyboard(Context context, View view, ResultReceiver resultReceiver) {
        // A null context or view does nothing.
        if (context != null && view != null) {
            // Any exception from the input method call, a null manager included, is swallowed, so
            // the keyboard simply stays as it is; a given result receiver is told by the input
            // method whether the keyboard was hidden.
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if(resultReceiver == null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
                }
            } catch (Exception ignored) {

            }
        }
    }

    public static void forceOpenKeyboard(Context context, View view) {
        // SHOW_FORCED asks the input method to stay open until it is hidden explicitly.
        openKeyboard(context, view, InputMethodManager.SHOW_FORCED);
    }

    public static void openKeyboard(Window window) {
        // Sets the window's soft input mode instead of calling the input method, so the keyboard
        // is requested through the window, and the layout resizes to make room for it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void openKeyboard(Context context, View view) {
        openKeyboard(context, view, 1);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles against the current state, so calling this while the keyboard is shown hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void openKeyboard(Context context, View view, int keyboardMode) {
        // A null context or view does nothing; keyboardMode is handed to showSoftInput as its
        // flags.
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, keyboardMode);
        }
    }

    public static boolean isInLandscape(Activity activity) {
        return getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenOrientation(Activity activity){
        // Compares the default display's current width and height, so the result follows the
        // rotated size; equal sides report ORIENTATION_SQUARE, which isInLandscape treats as not
        // landscape.
        Display getOrient = activity.getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = Configuration.ORIENTATION_SQUARE;
        } else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    public static boolean isNetworkConnectionActive(Context context) {
        if(context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as active; no active network, or a null
        // context, gives false.
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static String getAppVersionName(Context context)
    {
        // Stays empty when there is no package manager or the package is not found; versionName
        // itself can still come back null.
        String versionname = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo pinfo = null;
                pinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionname = pinfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionname;
    }

    public static String getApplicationVersion(Context context) {
        String version = "";
        if (TextUtils.isEmpty("")) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "getApplicationVersionCode: " + e.getMessage());
            }
        }
        return version;
    }

    public static String getCurrentDate() {
        // Formats the current moment with the date format supplied by CountryAttributesUtil.
        java.util.Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return getFormatedDate().format(calendar.getTime());
    }

    public static String getCurrentDateTime() {
        // Same as getCurrentDate but with CountryAttributesUtil's date-time format.
        java.util.Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return getFormatedDateTime().format(calendar.getTime());
    }

    public static DateFormat getFormatedDate() {
        return CountryAttributesUtil.INSTANCE.getFormatedDate();
    }

    public static DateFormat getFormatedDateTime() {
        return CountryAttributesUtil.INSTANCE.getFormatedDateTime();
    }

    public static DateFormat getTransactionDetailsFormatedDate() {
        return CountryAttributesUtil.INSTANCE.getFormatedDateTimeShort();
    }

    public static String getFormatedDateTimeInTransactionDetails(String dateTime) {
        // Anything but a 12-char yyMMddHHmmss string is returned unchanged.
        if (TextUtils.isEmpty(dateTime) || dateTime.length() != ENTITY_DATE_TIME_LENGTH) {
            return dateTime;
        }
        // The regex puts a space after every two chars except the final pair, so 12 chars split
        // into six parts: yy, MM, dd, HH, mm and ss. The result is dd/MM/20yy - HH:mm; the century
        // is fixed to 20 and the seconds are dropped.
        String[] parts = dateTime
                .replaceAll("..(?!$)", "$0 ")
                .split("\\s");
        dateTime = parts[2] + "/" + parts[1] + "/" + "20" + parts[0] + " - " + parts[3] + ":" + parts[4];  //25/11/2010 - 01:05
        return dateTime;
    }


    public static String getFormatedDateInTransactionDetails(String date) {
        // Anything but a 10-char string is returned as given.
        if (TextUtils.isEmpty(date) || date.length() != ENTITY_DATE_LENGTH) {
            return date;
        }
        try {
            // A yyyy-MM-dd value is reversed into dd, MM and yyyy joined by
            // CountryAttributesUtil's separator; a 10-char string without two dashes throws inside
            // the try and is returned unchanged.
            String[] dateParts = date.split("-");
            date = dateParts[2] + CountryAttributesUtil.INSTANCE.getDateSeparator() + dateParts[1] + CountryAttributesUtil.INSTANCE.getDateSeparator() + dateParts[0];
        } catch (Exception ignored) {}

        return date;
    }

    public static DateFormat getDay() {
        // A new instance per call keeps callers from sharing SimpleDateFormat state, which is not
        // thread-safe; it uses the default zone and locale.
        return new SimpleDateFormat("dd");
    }

    public static DateFormat getFormatedDateTimeShort() {
        return CountryAttributesUtil.INSTANCE.getFormatedDateTimeShort();
    }

    public static void showSignUp(Context context, String uri, String token, boolean isUsingPasscode) {
        // An empty uri falls back to the sign-up link resource; the builder adds the token extras
        // only for a non-empty token and marks the page as sign-up.
        context.startActivity(buildIntentToStartWebViewWithToken(context, "",
                TextUtils.isEmpty(uri) ? context.getString(R.string.link_signup) : uri, WebViewActivity.TYPE_WITH_TOKEN,
                isUsingPasscode, token, true, "TOKEN_WEB"));
    }

    public static void showPdf(Context context, String uri, boolean isUsingPasscode, String tokenType) {
        context.startActivity(buildIntentToStartWebViewWithToken(context, "", uri, WebViewActivity.TYPE_NORMAL_WEBVIEW,
                isUsingPasscode, tokenType, false, "TOKEN_PDF"));
    }

    public static void show3DsInfo(Context context, boolean isUsingPasscode) {
        show3DsInfo(context, isUsingPasscode, false);
    }

    public static void showResetPin(Context context, String uri, String token) {
        // Without a uri the page is the generic link and the reset-pin path joined by a slash; the
        // toMain argument is false, so this opens the activity without passcode.
        context.startActivity(buildIntentToStartWebViewWithToken(context, "",
                TextUtils.isEmpty(uri) ? context.getString(R.string.link_generic) + "/" + context.getString(R.string.link_reset_pin) : uri, WebViewActivity.TYPE_WITH_TOKEN,
                false, token, false, "TOKEN_RESET"));
    }

    public static void show3DsInfo(Context context, boolean isUsingPasscode, boolean isOverLockscreen) {
        // isOverLockscreen becomes the lock-screen extra; the other web-view helpers go through
        // the five-argument builder, which puts false for it.
        context.startActivity(buildIntentToStartWebView(context,
                context.getString(R.string.card_settings_secure_online_title),
                context.getString(R.string.injected_page_link__3ds_info), WebViewActivity.TYPE_NORMAL_WEBVIEW,
                isUsingPasscode, isOverLockscreen));
    }

    public static void showPricingExtras(Context context, boolean flagWebView) {
        // In this and the helpers below, flagWebView picks WebViewWithPassCodeActivity when true
        // and WebViewWithoutPassCodeActivity when false; title and page come from string
        // resources.
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.pricing), context.getString(R.string.link_pricing_extra_services), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showPocopayTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__pocopay_terms_and_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showPocopayGeneralTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.terms_pocopay), context.getString(R.string.injected_page_link__pocopay_general_terms_and_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showPocopayPrivacyPolicy(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.policy_ipfd_pocopay), context.getString(R.string.injected_page_link__pocopay_privacy_policy), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showTermsAndConditionsV2(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__terms_and_condition_v2), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showTermsOfUseV2(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__terms_of_use_v2), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showOtherAccountsTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.terms_and_conditions), context.getString(R.string.link_terms), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.terms_and_conditions), context.getString(R.string.link_terms), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showUrl(Context context, String uri, boolean flagWebView) {
        // Opens an arbitrary URL with an empty title in the normal web view type.
        context.startActivity(buildIntentToStartWebView(context, "", uri, WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showGdprReadMore(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__gdpr_read_more), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showGdprReadMoreV2(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__gdpr_v2), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showPricing(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.read_more_order_new_card_fee_will_apply), context.getString(R.string.link_terms_debit_card), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showPricingGeneric(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.pricing), context.getString(R.string.url_generic_pricing), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showHelp(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.label_support_help), context.getString(R.string.link_support_help), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showAbout(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.about), context.getString(R.string.link_settings_about), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showCardTopUpSuccess(Fragment fragment, String url, int requestCode, boolean flagWebView) {
        // The result comes back to the fragment's onActivityResult under requestCode; the intent
        // is built from the fragment's activity, so the fragment must be attached.
        fragment.startActivityForResult(buildIntentToStartWebView(fragment.getActivity(), fragment.getString(R.string.top_up), url, WebViewActivity.TYPE_CARD_TOP_UP, flagWebView), requestCode);
    }

    public static void showCardTopUp(Context context, String url, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.top_up), url, WebViewActivity.TYPE_CARD_TOP_UP, flagWebView));
    }

    public static void showTransferOfSettlementServices(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.transfer_of_settlement_services), context.getString(R.string.injected_page_link__transfer_of_settlement_services), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showMwTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.settings__mw_terms_and_conditions), context.getString(R.string.injected_page_link__mw_terms_and_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showEuropeanCentralBankWeb(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.currency_exchange__header__european_central_bank), context.getString(R.string.injected_page_link__european_central_bank), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showStandardPriceList(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.title__standard_price_list), context.getString(R.string.injected_page_link__standard_price_list), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showIPFDTermsAndConditions(Context context, boolean flagWebView, boolean isCreditLine) {
        Intent intent = buildIntentToStartWebView(context, context.getString(R.string.terms_ipfd), context.getString(R.string.injected_page_link__ipfd_credit_line_terms_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView);
        // The skip-profile extra is added to the finished intent on top of the standard extras;
        // the marketplace helpers below use the same step.
        intent.putExtra(WebViewActivity.EXTRA_SKIP_PROFILE_REQUEST, isCreditLine);
        context.startActivity(intent);
    }

    public static void showMarketplaceTermsAndConditions(Context context, boolean flagWebView, boolean isCreditLine) {
        Intent intent = buildIntentToStartWebView(context, context.getString(R.string.title_terms_marketplace), context.getString(R.string.injected_page_link__ipfd_marketplace_terms_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView);
        intent.putExtra(WebViewActivity.EXTRA_SKIP_PROFILE_REQUEST, isCreditLine);
        context.startActivity(intent);
    }

    public static void showLoyaltyPrivacyPolicy(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.loyalty_center__title), context.getString(R.string.injected_page_link__loyalty_privacy_policy), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showLoyaltyTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.loyalty_center__title), context.getString(R.string.injected_page_link__loyalty_terms_and_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showMarketplaceHowItWorks(Context context, boolean flagWebView, boolean isCreditLine) {
        Intent intent = buildIntentToStartWebView(context, context.getString(R.string.marketplace_title), context.getString(R.string.injected_page_link__marketplace_how_it_works), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView);
        intent.putExtra(WebViewActivity.EXTRA_SKIP_PROFILE_REQUEST, isCreditLine);
        context.startActivity(intent);
    }

    public static void showEuTerms(Context context, boolean flagWebView){
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.eu_terms), context.getString(R.string.injected_page_link__eu_terms), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showEuTermsForLatvia(Context context, boolean flagWebView){
        // Goes through showDownloadPdf, which builds an intent with an empty URL and the
        // non-passcode activity, identifying the document by its PDF type.
        showDownloadPdf(context, context.getString(R.string.eu_terms), WebViewFragment.PdfDownloadEnumType.EU_TERMS, null);
    }

    public static void showVirtualCardTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.virtual_card_terms_and_conditions), context.getString(R.string.link_terms_virtual_card), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showDebitCardTermsAndConditions(Context context, int color, boolean flagWebView) {
        // A colour of 0 adds no toolbar extra, because the colour builder skips it.
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.debit_card_terms_and_conditions), context.getString(R.string.link_terms_debit_card), WebViewActivity.TYPE_NORMAL_WEBVIEW, color, flagWebView));
    }

    public static void showDebitCardTermsAndConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.debit_card_terms_and_conditions), context.getString(R.string.link_terms_debit_card), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showCardFeesTerms(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, context.getString(R.string.price_list), context.getString(R.string.injected_page_link__card_fees_readme), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showCardConditions(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__card_conditions), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showWebpageLink(Context context, String url, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", url, WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showWebpageLink(Context context, String title, String url, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, title, url, WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }


    public static void showWelleVexInfo(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__electronic_id_info), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showAdditionalAccountsReadMore(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", "", WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showMarketingDataTransfer(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_data_transfer), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showDataTransferPartnersMarketingConsent(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_consent__data_transfer_partners), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showMarketingIpfd(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_ipfd), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showMarketingConsent(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_consent_ipfd), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showMarketing3rdParty(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_3rd_party), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showDataTransferMarketingConsent(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_consent__data_transfer), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showThirdPartyMarketingConsent(Context context, boolean flagWebView) {
        context.startActivity(buildIntentToStartWebView(context, "", context.getString(R.string.injected_page_link__marketing_consent_third_party), WebViewActivity.TYPE_NORMAL_WEBVIEW, flagWebView));
    }

    public static void showNetworkError(Context context) {
        // The context must be an Activity: it is cast to apply the fade transition to the start
        // just made.
        context.startActivity(new Intent(context, NetworkErrorActivity.class));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public static void showDownloadPdf(Context context, String title, WebViewFragment.PdfDownloadEnumType pdfType, String pdfId) {
        // The URL is left empty and the document is named only by the PDF type, sent as the enum's
        // toString, and the optional id; each is left out when null or empty.
        Intent intent = buildIntentToStartWebView(context, title, "", WebViewActivity.TYPE_NORMAL_WEBVIEW, false);
        if(pdfType!= null) {
            intent.putExtra(WebViewActivity.EXTRA_DOWNLOAD_PDF_TYPE, pdfType.toString());
        }
        if(!TextUtils.isEmpty(pdfId)) {
            intent.putExtra(WebViewActivity.EXTRA_DOWNLOAD_PDF_ID, pdfId);
        }
        context.startActivity(intent);
    }

    public static Intent buildIntentToStartWebView(Context packageContext, String title, String url, int type, boolean toMain) {
        return buildIntentToStartWebView(packageContext, title, url, type, toMain, false);
    }

    public static Intent buildIntentToStartWebView(Context packageContext, String title, String url, int type, boolean toMain, boolean isOverLockScreen) {
        // toMain picks the passcode-protected activity when true; all four extras are put even
        // when empty, so the receiving activity finds every key.
        Intent intent = new Intent(packageContext, toMain ? WebViewWithPassCodeActivity.class : WebViewWithoutPassCodeActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TYPE, type);
        intent.putExtra(WebViewActivity.EXTRA_SHOW_OVER_LOCKSCREEN, isOverLockScreen);

        return intent;
    }

    public static Intent buildIntentToStartWebViewWithToken(Context packageContext, String title, String url, int type, boolean toMain, String token, boolean isSignUp, String tokenType) {
        // Token and token type go in together and only for a non-empty token; the sign-up flag is
        // put in every case.
        Intent intent = buildIntentToStartWebView(packageContext, title, url, type, toMain);

        if (!TextUtils.isEmpty(token)) {
            intent.putExtra(WebViewActivity.EXTRA_TOKEN, token);
            intent.putExtra(WebViewActivity.EXTRA_TOKEN_TYPE, tokenType);
        }

        intent.putExtra(WebViewActivity.EXTRA_IS_SIGN_UP, isSignUp);

        return intent;
    }

    public static Intent buildIntentToStartWebView(Context packageContext, String title, String url, int type, int toolbarColor, boolean toMain) {
        Intent intent = buildIntentToStartWebView(packageContext, title, url, type, toMain);
        // Zero means no colour, so a colour int of 0 can't be forwarded.
        if (toolbarColor != 0) {
            intent.putExtra(WebViewActivity.EXTRA_TOOLBAR_COLOR, toolbarColor);
        }
        return intent;
    }

    public static Intent buildIntentToStartWebView(Context packageContext, String title, String url, int type, int statusbarColor, int toolbarColor, boolean toMain) {
        // Builds through the toolbar variant first, so both colours follow the same
        // zero-means-absent rule.
        Intent intent = buildIntentToStartWebView(packageContext, title, url, type, toolbarColor, toMain);
        if (statusbarColor != 0) {
            intent.putExtra(WebViewActivity.EXTRA_STATUSBAR_COLOR, statusbarColor);
        }
        return intent;
    }

    public static void startSSOLink(Fragment fragment, String url, int requestCode, boolean flagWebView) {
        // Opens the given url with the mocked-identify type and delivers the result to the
        // fragment under requestCode; the fragment must be attached for getActivity.
        fragment.startActivityForResult(buildIntentToStartWebView(fragment.getActivity(), fragment.getString(R.string.btn_identify_yourself), url, WebViewActivity.TYPE_MOCKED_IDENTIFY_WEBVIEW, flagWebView), requestCode);
    }

    public static String getCurrencySymbol(String currencyCode) {
        // Case-insensitive for the three known codes; any other code, null included, is returned
        // unchanged, so "SEK" stays "SEK".
        if ("EUR".equalsIgnoreCase(currencyCode)) {
            return "€";
        } else if ("USD".equalsIgnoreCase(currencyCode)) {
            return "$";
        } else if ("GBP".equalsIgnoreCase(currencyCode)) {
            return "£";
        }

        return currencyCode;
    }

    public static boolean updatePreferredLanguageIfNeeded(Activity activity, CustomService customService) {
        // Returns true only when a stored language existed and differed from the profile's; a
        // missing activity, service or profile returns false.
        if (activity == null || customService == null){
            return false;
        }

        if (customService.getAccountService().getProfile() == null) {
            return false;
        }

        // With nothing stored yet, the profile's language is saved without a restart because there
        // is nothing to compare it against.
        if (TextUtils.isEmpty(SharedPrefHelper.getPreferredLanguage(activity))) {
            SharedPrefHelper.setPreferredLanguage(activity, customService.getAccountService().getProfile().getPreferredLanguage());
            return false;
        }

        // The comparison ignores case, so "EN" and "en" count as the same language.
        if (!customService.getAccountService().getProfile().getPreferredLanguage().equalsIgnoreCase(SharedPrefHelper.getPreferredLanguage(activity))) {
            SharedPrefHelper.setPreferredLanguage(activity, customService.getAccountService().getProfile().getPreferredLanguage());
            // return data to webview calling activity, or restart app
            if (!(activity instanceof WebViewActivity)) {
                Util.restartApp(activity);
            }
            return true;
        }

        return false;
    }

    public static void authenticateUserThroughSplashIfNeeded(Activity activity, CustomService customService, String action) {
        if (activity == null) {
            return;
        }

        // Acts only when the launching intent carries non-null notification data; customService
        // must then be non-null, since it is used without a check.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null
                && activity.getIntent().hasExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA)
                && activity.getIntent().getSerializableExtra(NotificationHelper.NOTIFICATION_EXTRA_DATA) != null) {
            // No profile loaded yet: authenticate the user first through SplashActivity
            if (customService.getAccountService().getProfile() != null) {
                return;
            }

            // The splash activity gets all original extras and the given action, and NEW_TASK with
            // CLEAR_TASK discards the current task before it starts.
            Intent intentToStartSplashActivity = new Intent(activity, SplashActivity.class);
            intentToStartSplashActivity.putExtras(activity.getIntent().getExtras());
            intentToStartSplashActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentToStartSplashActivity.setAction(action);
            activity.startActivity(intentToStartSplashActivity);
        }
    }

    public static Intent createIntent(Context context, String className) {
        // Resolves the class by name through reflection; a null context, empty name or unknown
        // class gives null.
        if (context != null && !TextUtils.isEmpty(className)){
            Class clazz;
            try {
                clazz = Class.forName(className);
                return new Intent(context, clazz);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // True when some activity on the device resolves the intent, so starting it won't throw
        // ActivityNotFoundException.
        return context != null && intent != null && (context.getPackageManager().resolveActivity(intent, 0) != null);
    }

    public static void restartApp(Activity currentActivity) {
        Log.d(TAG, "restartApp()");
        if (currentActivity == null) {
            return;
        }
        Log.d(TAG, "restartApp: " + currentActivity.getClass().getSimpleName());
        // The application context must be a CustomApplication; cached data is cleared here while
        // credentials stay, unlike in restartAppAndLogout.
        CustomService customService = ((CustomApplication)currentActivity.getApplicationContext()).getCustomService();
        if (customService != null){
            customService.clearCachedData();
        }
        Intent mStartActivity = new Intent(currentActivity, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so the splash becomes the
        // only one running.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.finish();
        currentActivity.startActivity(mStartActivity);
    }

    public static void restartAppAndLogout(Activity currentActivity) {
        Log.d(TAG, "restartAppAndLogout()");
        if (currentActivity == null) {
            return;
        }
        Log.d(TAG, "restartAppAndLogout: " + currentActivity.getClass().getSimpleName());
        CustomService customService = ((CustomApplication)currentActivity.getApplicationContext()).getCustomService();
        if (customService != null){
            // Services and credentials are cleaned, the selected account id is cleared and all
            // notifications are cancelled before the splash starts in a new task.
            customService.cleanUpServices();
            customService.cleanUpCredentials();
            Log.d(TAG, "restartAppAndLogout: cleanUpServices and cleanUpCredentials");
        }
        SharedPrefHelper.setSelectedAccountId(currentActivity, null);
        NotificationHelper.cancelAllNotifications(currentActivity.getApplicationContext());
        Log.d(TAG, "restartAppAndLogout: start LoginActivity");
        Intent mStartActivity = new Intent(currentActivity, SplashActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.finish();
        currentActivity.startActivity(mStartActivity);
    }

    public static void cleanService(Activity currentActivity) {
        // Same service and credential cleanup as restartAppAndLogout, without clearing the
        // account, cancelling notifications or restarting; the activity must not be null.
        CustomService customService = ((CustomApplication)currentActivity.getApplicationContext()).getCustomService();
        if (customService != null){
            customService.cleanUpServices();
            customService.cleanUpCredentials();
            Log.d(TAG, "restartAppAndLogout: cleanUpServices and cleanUpCredentials");
        }
    }

    public static boolean isEmail(String email) {
        // Uses the platform's email address pattern; a null string throws from matcher().
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static Intent createEmailIntent(@Nullable String email, @Nullable String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email; address and
        // subject are added only when non-empty.
        intent.setType("message/rfc822");

        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return intent;
    }

    public static void startNextActivity(Context context, Intent intent){
        // The intent must name an explicit component, because its class name is read for the log
        // line before the start.
        Log.d(TAG, context.getClass().getSimpleName() + " -> " + intent.getComponent().getClassName());
        context.startActivity(intent);
    }

    public static Date convertToGmt(Date date) {
        // Turns a local wall-clock value into GMT by subtracting the raw offset, then the DST
        // saving when the shifted instant is in daylight time: with a +2 h zone and 1 h DST, a
        // summer value moves back 3 h. The second check keeps only the raw shift if subtracting
        // the saving crosses back into standard time.
        TimeZone tz = TimeZone.getDefault();
        Date ret = new Date( date.getTime() - tz.getRawOffset() );

        // if we are now in DST, back off by the delta.  Note that we are checking the GMT date.
        if ( tz.inDaylightTime( ret )){
            Date dstDate = new Date( ret.getTime() - tz.getDSTSavings() );

            // check to make sure we have not crossed back into standard time
            if ( tz.inDaylightTime( dstDate )){
                ret = dstDate;
            }
        }
        return ret;
    }

    public static boolean showSnowAnimation() {
        DateTime christMasStart = new DateTime(2016, 12, 15, 0, 0, 0, 0);
        DateTime christMasEnd = christMasStart.plusDays(31).withTime(23, 59, 59, 59);
        return christMasStart.isBeforeNow() && christMasEnd.isAfterNow();
    }

    @ColorRes
    public static int getHashCodeColor(int hashCode) {
        return R.color.deepBlueAlpha08;
    }

    public static boolean isDatePassed(String entityDate) {
        // True only when entityDate, in yyyy-MM-dd, is strictly before today with both at local
        // midnight; the same day gives false, and so do empty or unparseable input.
        if (TextUtils.isEmpty(entityDate)) {
            return false;
        }
        Date cardExpDate = getFormattedDate(entityDate);
        Date todayDate = getFormattedTodayDate();

        if (cardExpDate != null && todayDate != null && cardExpDate.before(todayDate)) {
            return true;
        }
        return false;
    }

    public static Date getFormattedTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        try {
            // Formatting and reparsing through MM/dd/yyyy drops the time of day, leaving today's
            // local midnight to compare against.
            date = dateFormat.parse(dateFormat.format(new Date()));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return date;
    }

    public static Date getFormattedDate(String entityDate) {
        // Parses yyyy-MM-dd as local midnight; a parse failure, or null input raising an
        // exception, is logged and gives null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(entityDate);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return date;
    }

    /**
     * The count is added, so pass a negative count to go back: -1 turns the 10th into the 9th.
     * Input and output use CountryAttributesUtil's date format. Empty or unparseable input gives
     * "-".
     */
    public static String addDaysToDate(String cardExpDate, int days) {

        String newDate = "-";
        if(!TextUtils.isEmpty(cardExpDate)) {
            try {
                Date myDate = getFormatedDate().parse(cardExpDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(myDate);
                // Calendar.add rolls over month and year, so adding 1 to the last day of a month
                // gives the first day of the next.
                cal.add(Calendar.DAY_OF_MONTH, days);
                Date newCalendarDate = cal.getTime();
                newDate = getFormatedDate().format(newCalendarDate);
            }
            catch (ParseException e) {
                Log.e(TAG, "substractOneDayFromDate: " + e.getMessage());
            }
        }
        return newDate;
    }

    public static String calculateDaysDifference(String cardExpDate, String todayDate) {
        // Days from cardExpDate to todayDate, positive when todayDate is later. Both parse at
        // midnight, and the millisecond gap is divided by 86,400,000 and truncated, so a 47-hour
        // gap gives 1; empty or unparseable input gives "-".
        String difference = "-";
        if(!TextUtils.isEmpty(cardExpDate) && !TextUtils.isEmpty(todayDate)) {
            try {
                Date d1 = getFormatedDate().parse(cardExpDate);
                Date d2 = getFormatedDate().parse(todayDate);
                long diff = d2.getTime() - d1.getTime();
                difference = String.valueOf(diff / (24 * 60 * 60 * 1000L));
            }
            catch (ParseException e) {
                Log.e(TAG, "calculateDaysDifference: " + e.getMessage());
            }
        }
        return difference;
    }

    public static String addSpaceAfterEachSymbol(String issueCode) {
        // Inserts a space after every char except the last, so "ABC" becomes "A B C"; null input
        // throws.
        return issueCode.replaceAll("." + "(?!$)", "$0 ");
    }

    public static String trimWhitespaceAtTheEnd(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Removes only trailing whitespace, keeping leading spaces.
        return text.replaceAll("\\s+$", "");
    }

    public static String trimAllWhitespace(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Removes every whitespace char, inner ones too: "12 34" becomes "1234".
        return text.replaceAll("\\s", "");
    }

    public static String getContactAvatarUrl(Contact contact) {
        if (contact == null) {
            return "";
        }
        // Only the first local avatar is used; a missing contact, array or entry gives an empty
        // string, not null.
        String[] avatars = contact.getLocalAvatars();
        if(avatars != null && avatars.length > 0) {
            String avatar = avatars[0];
            return avatar == null ? "" : avatar;
        }
        return "";
    }

    public static boolean isLatvian(String text) {
        // find() looks for any char outside the allowed set: ASCII letters, the listed accented
        // letters, digits, whitespace and the listed punctuation. The text passes only when none
        // is found; an empty string passes and a null one throws.
        Pattern pattern = Pattern.compile("([^A-Za-zāčēģīķļņšūžĀČĒĢĪĶĻŅŠŪŽ#.,;:'°()\\/\\s\\d\\-])+");
        Matcher matcher = pattern.matcher(text);
        return !matcher.find();
    }

    public static boolean isLatvianWithNumbers(String text) {
        Pattern pattern = Pattern.compile("([^0-9A-Za-zāčēģīķļņšūžĀČĒĢĪĶĻŅŠŪŽ#.,;:'°()\\/\\s\\d\\-])+");
        Matcher matcher = pattern.matcher(text);
        return !matcher.find();
    }

    public static boolean isTouchOverSlop(int slop, float downTouchX, float upTouchX, float downTouchY, float upTouchY) {
        // Movement beyond slop on either axis counts: with slop 8, a move of 5 on x and 9 on y
        // returns true.
        float touchXDiff = Math.abs(downTouchX - upTouchX);
        float touchYDiff = Math.abs(downTouchY - upTouchY);
        return touchXDiff > slop || touchYDiff > slop;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // removeOnGlobalLayoutListener needs API 16, hence the target annotation.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static Calendar addUserTimezone(Calendar calendar) {

        // Takes the instant, shifts it as addUserTimezone(Date) does and returns it in a new GMT
        // calendar, leaving the given calendar as it was.
        Date date = calendar.getTime();

        Date newDate = addUserTimezone(date);

        Calendar newCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
        newCalendar.setTime(newDate);
        return newCalendar;
    }

    public static Date addUserTimezone(Date date) {
        TimeZone tz = TimeZone.getDefault();
        // Inverse of convertToGmt: adds the raw offset, then the DST saving if the shifted instant
        // and the one after it are both in daylight time; with a +2 h zone and 1 h DST, a summer
        // value moves forward 3 h.
        Date ret = new Date( date.getTime() + tz.getRawOffset() );

        // if we are now in DST, add the delta
        if ( tz.inDaylightTime( ret )){
            Date dstDate = new Date( ret.getTime() + tz.getDSTSavings() );

            // check to make sure we have not crossed back into standard time
            if ( tz.inDaylightTime( dstDate )){
                ret = dstDate;
            }
        }
        return ret;
    }

    public static Spanned makeClickableSpanInText(String text, String clickableText,
                                                 ClickableSpan clickableSpan) {
        Spannable amountWithCurrency = Spannable.Factory.getInstance().newSpannable(text);
        try {
            // Only the first occurrence gets the span; when clickableText is absent, indexOf
            // returns -1, setSpan throws IndexOutOfBoundsException, and the text comes back with
            // no span.
            int termAndConditionIndex = text.indexOf(clickableText);
            amountWithCurrency.setSpan(clickableSpan, termAndConditionIndex, (termAndConditionIndex + clickableText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException indexOfException) {
        }

        return amountWithCurrency;
    }

    public static File getDir() {
        // Only builds the path and does not create the folder, unlike
        // createPocoImageDirectoryIfNeeded.
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(sdCard, POCO_DIRECTORY);
    }

    public static void deletePhotosFolder() {
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(sdCard, POCO_DIRECTORY);
        // Deletes the direct children, then the folder; File.delete fails on a non-empty
        // subdirectory, and then the folder stays in place too.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
            dir.delete();
        }
    }

    public static String getMimeType(String url) {
        String type = "";

        // The result is null when the extension is empty or unknown to MimeTypeMap.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /*
     *  Check two dates are same day in the same year or not.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Era, year and day of year are read in each calendar's own time zone, so calendars in
            // different zones can disagree for the same instant.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                    && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }
        else {
            return false;
        }
    }

    /**
     *  check a given date is today.
     */
    public static boolean isDateToday(Date date) {
        if(date == null) {
            return false;
        }
        // Both calendars use the default zone; the era is not compared.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar calendar = Calendar.getInstance();
        return cal.get(Calendar.YEAR)== calendar.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR)==calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * check a given date is yesterday or not.
     */
    public static boolean isDateYesterday(Date date) {
        if(date == null) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar calendar = Calendar.getInstance();
        // Adding -1 to DAY_OF_YEAR crosses the year boundary, so on the first day of a year the
        // last day of the previous year matches.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return cal.get(Calendar.YEAR)==calendar.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR)==calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Compares the years of two calendars; a null calendar sorts after a non-null one.
     */
    public static int compareYear(Calendar cal1, Calendar cal2) {
        if (cal1 == cal2) {
            return 0;
        }
        if (cal1 == null) {
            return 1;
        }
        if (cal2 == null) {
            return -1;
        }
        // The result is the year difference, not just -1, 0 or 1: years two apart give 2 or -2.
        return cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
    }

    public static String decodeBase64Bytes(final byte[] base64encodedBytes) {

        if(base64encodedBytes == null) {
            return null;
        }

        String base64decodedString = null;

        try {

            // NO_WRAP means the encoded form has no line breaks; malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which this catch does not handle.
            final byte[] decodedBytes = Base64.decode(base64encodedBytes, Base64.NO_WRAP);
            base64decodedString = new String(decodedBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.d(TAG, "decodeBase64Bytes() failed, e: " + e);
        }

        return base64decodedString;
    }

    public static String decodeBase64String(final String base64encodedString) {

        if(base64encodedString == null) {
            return null;
        }

        String base64decodedString = null;

        try {

            // The string's UTF-8 bytes are decoded, and the decoded bytes are read back as UTF-8
            // text.
            final byte[] base64encodedBytes = base64encodedString.getBytes("UTF-8");
            final byte[] decodedBytes = Base64.decode(base64encodedBytes, Base64.NO_WRAP);
            base64decodedString = new String(decodedBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.d(TAG, "decodeBase64String() failed, e: " + e);
        }

        return base64decodedString;
    }

    public static String encodeBase64String(final String string) {

        if(string == null) {
            return null;
        }

        String base64encodedString = null;

        try {

            final byte[] bytes = string.getBytes("UTF-8");
            // The UTF-8 bytes are encoded as a single line with no breaks, and the ASCII result is
            // read back as a string.
            final byte[] base64encodedBytes = Base64.encode(bytes, Base64.NO_WRAP);
            base64encodedString = new String(base64encodedBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.d(TAG, "encodeBase64String() failed, e: " + e);
        }

        return base64encodedString;
    }

    public static String encodeBase64Bytes(byte[] bytes) {

        if(bytes == null) {
            return null;
        }

        String base64encodedString = null;

        try {

            // Same single-line encoding as encodeBase64String, for raw bytes.
            final byte[] base64encodedBytes = Base64.encode(bytes, Base64.NO_WRAP);
            base64encodedString = new String(base64encodedBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.d(TAG, "encodeBase64Bytes() failed, e: " + e);
        }

        return base64encodedString;
    }

    public static byte[] decodeBase64StringToBytes(final String base64encodedString) {

        if(base64encodedString == null) {
            return null;
        }

        byte[] decodedBytes = null;

        try {

            final byte[] base64encodedBytes = base64encodedString.getBytes("UTF-8");
            // Returns the raw decoded bytes, for content that is not text.
            decodedBytes = Base64.decode(base64encodedBytes, Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException e) {
            Log.d(TAG, "decodeBase64Bytes() failed, e: " + e);
        }

        return decodedBytes;
    }

    @Nullable
    public static File createTempFile() {
        // Each file helper below first makes sure the folder exists and returns null when it can't
        // be created.
        Pair<Boolean, File> pair = createPocoImageDirectoryIfNeeded();
        boolean directoryexists = pair.first;
        if(directoryexists) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "temp_" + timeStamp;
            File storageDir = pair.second;
            try {
                // File.createTempFile inserts a unique part between prefix and suffix and creates
                // the empty file; an IOException gives null.
                return File.createTempFile(imageFileName, ".jpg", storageDir);
            }
            catch (IOException e) {
            }
        }
        return null;
    }

    public static File createImageFile() {
        Pair<Boolean, File> pair = createPocoImageDirectoryIfNeeded();
        boolean directoryexists = pair.first;
        if(directoryexists) {
            // Only a File object is built and nothing is written; two calls in the same second get
            // the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "claim_" + timeStamp;
            File storageDir = pair.second;
            return new File(storageDir, imageFileName + ".jpg");
        }
        else {
            Log.d(TAG, "createImageFile(): the glocl picture directory doesn't exist and we failed to create it");
        }

        return null;
    }


    public static File createDefaultImageFile() {
        Pair<Boolean, File> pair = createPocoImageDirectoryIfNeeded();
        boolean directoryexists = pair.first;
        if(directoryexists) {
            String imageFileName = POCO_DEFAULT_IMAGE_FILE;
            File storageDir = pair.second;
            // The name is fixed, so each call returns the same file and a write replaces the
            // previous default image.
            return new File(storageDir, imageFileName + ".jpg");
        }
        else {
            Log.d(TAG, "createDefaultImageFile(): the glocl picture directory doesn't exist and we failed to create it");
        }

        return null;
    }

    public static Pair<Boolean, File> createPocoImageDirectoryIfNeeded() {
        File r = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        File directory = new File(r.getAbsolutePath() + File.separatorChar + Util.POCO_DIRECTORY);
        // mkdirs returns false when the folder already exists, so isDirectory covers that case;
        // the pair holds whether the folder exists and its path.
        boolean pocopayDirectoryExists = directory.mkdirs() || directory.isDirectory();

        return new Pair<>(pocopayDirectoryExists, directory);
    }

    public static String getFormattedUtcStringDateTimeFromDate(Date time) {
        // Locale.US keeps the digits ASCII on every device language, and the Z is printed as a
        // literal after conversion to GMT.
        SimpleDateFormat formatted_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatted_date.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatted_date.format(time);
    }

    public static Date getFormattedUtcDateTimeFromString(final String dateTime) {

        if(TextUtils.isEmpty(dateTime)) {
            return null;
        }

        // The quoted Z is matched as plain text, so the digits are read as GMT only because of the
        // zone set below; unparseable input gives null.
        final SimpleDateFormat outputDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        outputDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = null;

        try {
            date = outputDateTimeFormat.parse(dateTime);
        } catch (ParseException pe) {
        }

        return date;
    }

    public static Date getFormattedDateTime(final String time) {

        // TIME_FORMATTER is for yyyy-MM-dd'T'HH:mm:ss'Z'

        Date date = null;
        try {
            // Text that does not match the layout, or null input, raises an exception that is
            // logged and turns into a null result.
            date = TIME_FORMATTER.parseDateTime(time).toDate();
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return date;
    }

    public static Date getFormattedDateTime2(final String time) {

        // TIME_FORMATTER_2 is for yyMMddHHmmss

        Date date = null;
        try {
            // Same null-on-failure handling, for yyMMddHHmmss read as UTC.
            date = TIME_FORMATTER_2.parseDateTime(time).toDate();
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return date;
    }

    public static Date getFormattedDateTime3(final String m) {
        Date date = null;
        try {
            // Parses dd/MM/yyyy - HH:mm in the default zone, with the same null-on-failure
            // handling.
            date = TIME_FORMATTER_3.parseDateTime(m).toDate();
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return date;
    }

    public static DateFormat getFormatedTime() {
        // New instance per call, in the default zone and locale.
        return new SimpleDateFormat("HH:mm");
    }

    public static DateFormat getFormatedDateOnly() {
        return new SimpleDateFormat("dd/MM");
    }
}
