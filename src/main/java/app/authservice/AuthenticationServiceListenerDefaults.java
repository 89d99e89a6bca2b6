/*
 * Static methods that mirror authentication listener callbacks and do nothing when called: each
 * takes the listener as its first argument, then the callback's own values, and has an empty body.
 * Nothing is returned, no field exists and no argument is read, so the methods share no state and
 * may be called in any order, or not at all. A caller that sends a callback outcome here drops it,
 * whether it is a login, sign-up, password, push registration, upgrade, ID card, phone trust or
 * phone registration result. Passing null for the listener or for any argument raises no
 * exception, because nothing is dereferenced.
 */
package app.authservice;

import fi.elrinix.data.TwoFactorSEPATrustData;
import fi.elrinix.service.authentication.AuthenticationServiceListener;

import java.util.HashMap;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry nothing because every member is static.
 * After the listener, each method takes the linked callback's parameters in the same order. For
 * example, onLoginFailed takes the listener, then errorCode, then errorResult, matching
 * onLoginFailed(int, HashMap), while onLoginSuccess takes only the listener, matching
 * onLoginSuccess().
 */
public final class AuthenticationServiceListenerDefaults {

    /**
     * AuthenticationServiceListener interface defaults.
     */

    /**
     * Defaults for {@link AuthenticationServiceListener#onLoginSuccess()}.
     */
    public static void onLoginSuccess(final AuthenticationServiceListener listener) {
    }


    /**
     * Defaults for {@link AuthenticationServiceListener#onLoginFailed(int, HashMap)}.
     */
    public static void onLoginFailed(final AuthenticationServiceListener listener, int errorCode, final HashMap errorResult) {
    }

    /**
     * Defaults for {@link AuthenticationServiceListener#onEmailResendSuccess()}.
     */
    public static void onEmailResendSuccess(final AuthenticationServiceListener listener) {

    }

    /**
     * Defaults for {@link AuthenticationServiceListener#onSignUpSuccess(int)}.
     */
    public static void onSignUpSuccess(final AuthenticationServiceListener listener, final int signUpResponseCode) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onSignUpFailed(int, HashMap, int)}.
     */
    public static void onSignUpFailed(final AuthenticationServiceListener listener, final int signUpResponseCode, final HashMap
            errorJsonResult, final int signUpStage) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onRegisterPushSuccess()}.
     */
    public static void onRegisterPushSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onRegisterPushFailed()}.
     */
    public static void onRegisterPushFailed(final AuthenticationServiceListener listener) { }


    /** Defaults for {@link AuthenticationServiceListener#onPasswordChangeSuccess()}. */
    public static void onPasswordChangeSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onPasswordChangeFailed(HashMap)}.
     */
    public static void onPasswordChangeFailed(final AuthenticationServiceListener listener, final HashMap
            errors) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onPasswordResetSuccess()}.
     */
    public static void onPasswordResetSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onPasswordResetFailed(int)}.
     */
    public static void onPasswordResetFailed(final AuthenticationServiceListener listener, int errorCode) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onLogoutFailed(int)}.
     */
    public static void onLogoutFailed(final AuthenticationServiceListener listener, final int errorCode) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onAccountTerminateSuccess()}.
     */
    public static void onAccountTerminateSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onUpgradeSuccess()}.
     */
    public static void onUpgradeSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onUpgradeFailed()}.
     */
    public static void onUpgradeFailed(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onAuthenticateIdCardSuccess()}.
     */
    public static void onAuthenticateIdCardSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onAuthenticateIdCardFailed()}.
     */
    public static void onAuthenticateIdCardFailed(final AuthenticationServiceListener listener) { }

    /**
     * Defaults for  {@link AuthenticationServiceListener#onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(TwoFactorSEPATrustData)}
     */
    public static void onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(final AuthenticationServiceListener listener, final TwoFactorSEPATrustData twoFactorSepaTrustData) { }

    /**
     * Defaults for  {@link AuthenticationServiceListener#onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(int, HashMap)}
     */
    public static void onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(final AuthenticationServiceListener listener, int errorCode, final HashMap errorJsonResult) { }

    /**
     * Defaults for  {@link AuthenticationServiceListener#onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess()}
     */
    public static void onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess(final AuthenticationServiceListener listener) { }

    /**
     * Defaults for {@link AuthenticationServiceListener#onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(int, HashMap)}
     */
    public static void onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(final AuthenticationServiceListener listener,
                                                                          int errorCode,
                                                                          final HashMap errorJsonResult) { }

    /**
     * Defaults for  {@link AuthenticationServiceListener#onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess()}
     */
    public static void onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(int, HashMap)}
     */
    public static void onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(final AuthenticationServiceListener listener,
                                                                         int errorCode,
                                                                         final HashMap errorJsonResult) { }

    /**
     * Defaults for {@link AuthenticationServiceListener#onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess()}
     */
    public static void onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess(final AuthenticationServiceListener listener) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(int, HashMap)}
     */
    public static void onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(final AuthenticationServiceListener listener, int errorCode, final HashMap errorJsonResult) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(String)}
     */
    public static void onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(final AuthenticationServiceListener listener, final String verifiedBy) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(int, HashMap, String)}
     */
    public static void onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(final AuthenticationServiceListener listener,
                                                                      int errorCode,
                                                                      final HashMap errorJsonResult,
                                                                      final String verifiedBy) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(String)}
     */
    public static void onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(final AuthenticationServiceListener listener, final String verifiedBy) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onVerifyTwoFactorTrustWithRecoveryPhoneFailed(int, HashMap, String)}
     */
    public static void onVerifyTwoFactorTrustWithRecoveryPhoneFailed(final AuthenticationServiceListener listener,
                                                                     int errorCode,
                                                                     final HashMap errorJsonResult,
                                                                     final String verifiedBy) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(String)}
     */
    public static void onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(final AuthenticationServiceListener listener, final String verifiedBy) { }


    /**
     * Defaults for {@link AuthenticationServiceListener#onVerifyRecoveryTrustWithTwoFactorPhoneFailed(int, HashMap, String)}
     */
    public static void onVerifyRecoveryTrustWithTwoFactorPhoneFailed(final AuthenticationServiceListener listener,
                                                                     int errorCode,
                                                                     final HashMap errorJsonResult,
                                                                     final String verifiedBy) { }


    /**
     * Unlike the methods above, this one and those after it carry no link to a listener method,
     * but they keep the same form: the listener first, then the callback's values. Here the value
     * is the verifiedBy string, which is accepted and ignored, so reporting a successful new
     * two-factor phone registration has no effect.
     */
    public static void onRegisterNewTwoFactorPhoneSuccess(final AuthenticationServiceListener listener,
                                                          final String verifiedBy) { }


    /**
     * These parameters are not final, which changes nothing because the empty body never assigns
     * or reads them. The failure form names its string verifyOn, while the success form above uses
     * verifiedBy. Both are ignored, so the different names have no effect, and errorCode and the
     * raw errorJsonResult map are dropped as well.
     */
    public static void onRegisterNewTwoFactorPhoneFailed(AuthenticationServiceListener listener,
                                                         int errorCode,
                                                         HashMap errorJsonResult,
                                                         String verifyOn) { }

    /**
     * This method is declared before its success counterpart, but declaration order has no bearing
     * on calls. The failure form takes errorCode, the raw error map and verifyOn, and inspects
     * none of them, so any int, including zero or a negative value, passes without effect.
     */
    public static void onVerifyNewTwoFactorPhoneFailed(final AuthenticationServiceListener listener,
                                                       final int errorCode,
                                                       final HashMap errorJsonResult,
                                                       final String verifyOn) { }


    /**
     * This is the success form of the new two-factor phone verification. It takes only verifyOn,
     * and because the body is empty it neither validates nor stores that string.
     */
    public static void onVerifyNewTwoFactorPhoneSuccess(final AuthenticationServiceListener listener,
                                                        final String verifyOn) { }


    /**
     * This method has the same failure shape as the two-factor verification above (an int code, a
     * raw map and a verifyOn string), applied to the new recovery phone. The map is raw, so its
     * key and value types are not checked, and it is never read.
     */
    public static void onVerifyNewRecoveryPhoneFailed(final AuthenticationServiceListener listener,
                                                      final int errorCode,
                                                      final HashMap errorJsonResult,
                                                      final String verifyOn) { }


    /**
     * This is the success form of the recovery phone verification; the verifyOn string is ignored,
     * even when it is null or empty.
     */
    public static void onVerifyNewRecoveryPhoneSuccess(final AuthenticationServiceListener listener,
                                                       final String verifyOn) { }


    /**
     * This is the failure form of the recovery phone registration, using the shared four-parameter
     * failure shape; no value reaches other code because the body is empty.
     */
    public static void onRegisterRecoveryPhoneFailed(final AuthenticationServiceListener listener,
                                                     final int errorCode,
                                                     final HashMap errorJsonResult,
                                                     final String verifyOn) { }


    /**
     * This is the success form of the recovery phone registration; it takes the listener and
     * verifyOn and returns immediately.
     */
    public static void onRegisterRecoveryPhoneSuccess(final AuthenticationServiceListener listener,
                                                      final String verifyOn) { }


    /**
     * This is the failure form of phone removal. Its last parameter is phoneNumber rather than a
     * verifyOn string, but like the other values it is discarded unread.
     */
    public static void onRemovePhoneFailed(final AuthenticationServiceListener listener,
                                           final int errorCode,
                                           final HashMap errorJsonResult,
                                           final String phoneNumber) { }


    /**
     * This is the success form of phone removal. The phoneNumber argument is never read, so no
     * number is validated, stored or logged here.
     */
    public static void onRemovePhoneSuccess(final AuthenticationServiceListener listener,
                                            final String phoneNumber) { }


    /**
     * This is the failure counterpart of onAcceptTosForManualSignupSuccess below. It takes
     * errorCode and then a raw error map, the same int-then-HashMap order as onLoginFailed. Like
     * the other values, both are ignored.
     */
    public static void onAcceptTosForManualSignupFailed(AuthenticationServiceListener listener, int errorCode, HashMap errorResult) {
    }


    /**
     * This method takes only the listener, like other argumentless success methods such as
     * onLoginSuccess, and does nothing.
     */
    public static void onAcceptTosForManualSignupSuccess(AuthenticationServiceListener listener) {
    }


}
