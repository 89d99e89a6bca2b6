/*
 * Declares the authentication callbacks: login, sign-up, password change and reset, push
 * registration, phone registration and removal, and trust setup between two-factor and recovery
 * phones. None of these defaults is empty: each forwards to the static method of the same name on
 * AuthenticationServiceListenerDefaults, passing this and its own arguments unchanged. A listener
 * that overrides nothing still gets that shared handling. Logout success comes from
 * BaseServiceListener by the same pattern; only logout failure is declared here.
 */
package fi.elrinix.service.authentication;

import fi.elrinix.data.TwoFactorSEPATrustData;
import fi.elrinix.service.BaseServiceListener;

import app.authservice.AuthenticationServiceListenerDefaults;

import java.util.HashMap;

public interface AuthenticationServiceListener extends BaseServiceListener {

    /**
     * Overriding any method here replaces its forwarding entirely; an implementation that still
     * wants the shared behaviour must call the Defaults method itself with the same arguments.
     */
    default void onAcceptTosForManualSignupFailed(int networkStatus, HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onAcceptTosForManualSignupFailed(this, networkStatus, body);
    }

    default void onAcceptTosForManualSignupSuccess() {
        AuthenticationServiceListenerDefaults.onAcceptTosForManualSignupSuccess(this);
    }

    /**
     * Account termination has only a success callback in this interface, and it carries no data.
     */
    default void onAccountTerminateSuccess() {
        AuthenticationServiceListenerDefaults.onAccountTerminateSuccess(this);
    }

    /**
     * ID-card authentication reports both outcomes without any data, not even a network status.
     */
    default void onAuthenticateIdCardFailed() {
        AuthenticationServiceListenerDefaults.onAuthenticateIdCardFailed(this);
    }

    default void onAuthenticateIdCardSuccess() {
        AuthenticationServiceListenerDefaults.onAuthenticateIdCardSuccess(this);
    }

    /**
     * Like account termination, email resend has no failure callback here.
     */
    default void onEmailResendSuccess() {
        AuthenticationServiceListenerDefaults.onEmailResendSuccess(this);
    }

    /**
     * Login failure gives the network status and the error body map; success carries nothing.
     */
    default void onLoginFailed(int networkStatus, HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onLoginFailed(this, networkStatus, body);
    }

    default void onLoginSuccess() {
        AuthenticationServiceListenerDefaults.onLoginSuccess(this);
    }

    /**
     * Pairs with onLogoutSuccess inherited from BaseServiceListener, which receives an int code
     * rather than a network status.
     */
    default void onLogoutFailed(int networkStatus) {
        AuthenticationServiceListenerDefaults.onLogoutFailed(this, networkStatus);
    }

    /**
     * Password change failure has a body but no network status; password reset failure below has
     * the reverse.
     */
    default void onPasswordChangeFailed(HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onPasswordChangeFailed(this, body);
    }

    default void onPasswordChangeSuccess() {
        AuthenticationServiceListenerDefaults.onPasswordChangeSuccess(this);
    }

    default void onPasswordResetFailed(int networkStatus) {
        AuthenticationServiceListenerDefaults.onPasswordResetFailed(this, networkStatus);
    }

    default void onPasswordResetSuccess() {
        AuthenticationServiceListenerDefaults.onPasswordResetSuccess(this);
    }

    /**
     * Phone registration, removal and verification callbacks echo the phone string on both
     * outcomes, so a listener handling several numbers can match each result to its request.
     */
    default void onRegisterNewTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onRegisterNewTwoFactorPhoneFailed(this, networkStatus, body, phone);
    }

    default void onRegisterNewTwoFactorPhoneSuccess(String phone) {
        AuthenticationServiceListenerDefaults.onRegisterNewTwoFactorPhoneSuccess(this, phone);
    }

    /**
     * Push registration reports both outcomes with no data.
     */
    default void onRegisterPushFailed() {
        AuthenticationServiceListenerDefaults.onRegisterPushFailed(this);
    }

    default void onRegisterPushSuccess() {
        AuthenticationServiceListenerDefaults.onRegisterPushSuccess(this);
    }

    default void onRegisterRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onRegisterRecoveryPhoneFailed(this, networkStatus, body, phone);
    }

    default void onRegisterRecoveryPhoneSuccess(String phone) {
        AuthenticationServiceListenerDefaults.onRegisterRecoveryPhoneSuccess(this, phone);
    }

    default void onRemovePhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onRemovePhoneFailed(this, networkStatus, body, phone);
    }

    default void onRemovePhoneSuccess(String phone) {
        AuthenticationServiceListenerDefaults.onRemovePhoneSuccess(this, phone);
    }

    /**
     * Sign-up passes a verification status on both outcomes, letting the listener branch on it
     * even after a failure.
     */
    default void onSignUpFailed(int networkStatus, HashMap<String, String> body, int verificationStatus) {
        AuthenticationServiceListenerDefaults.onSignUpFailed(this, networkStatus, body, verificationStatus);
    }

    default void onSignUpSuccess(int verificationStatus) {
        AuthenticationServiceListenerDefaults.onSignUpSuccess(this, verificationStatus);
    }

    /**
     * Trust-setup start callbacks take no phone; each success carries nothing except the SEPA
     * variant, which returns TwoFactorSEPATrustData.
     */
    default void onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(this, networkStatus, body);
    }

    default void onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess() {
        AuthenticationServiceListenerDefaults.onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess(this);
    }

    default void onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(this, networkStatus, body);
    }

    default void onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess() {
        AuthenticationServiceListenerDefaults.onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess(this);
    }

    default void onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(int networkStatus, HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(this, networkStatus, body);
    }

    default void onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(TwoFactorSEPATrustData trustData) {
        AuthenticationServiceListenerDefaults.onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(this, trustData);
    }

    /**
     * Two-factor-to-two-factor trust start follows the same shape: failure with status and body,
     * and an empty success.
     */
    default void onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body) {
        AuthenticationServiceListenerDefaults.onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(this, networkStatus, body);
    }

    default void onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess() {
        AuthenticationServiceListenerDefaults.onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess(this);
    }

    /**
     * Upgrade, like ID-card authentication, reports both outcomes with no data.
     */
    default void onUpgradeFailed() {
        AuthenticationServiceListenerDefaults.onUpgradeFailed(this);
    }

    default void onUpgradeSuccess() {
        AuthenticationServiceListenerDefaults.onUpgradeSuccess(this);
    }

    /**
     * Verifying a new recovery phone and a new two-factor phone share one shape: failure with
     * status, body and phone, and success with the phone.
     */
    default void onVerifyNewRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onVerifyNewRecoveryPhoneFailed(this, networkStatus, body, phone);
    }

    default void onVerifyNewRecoveryPhoneSuccess(String phone) {
        AuthenticationServiceListenerDefaults.onVerifyNewRecoveryPhoneSuccess(this, phone);
    }

    default void onVerifyNewTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onVerifyNewTwoFactorPhoneFailed(this, networkStatus, body, phone);
    }

    default void onVerifyNewTwoFactorPhoneSuccess(String phone) {
        AuthenticationServiceListenerDefaults.onVerifyNewTwoFactorPhoneSuccess(this, phone);
    }

    /**
     * The verify-trust callbacks differ from the verify-new ones: failure still echoes the phone,
     * but success hands over an otp string instead of the phone.
     */
    default void onVerifyRecoveryTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onVerifyRecoveryTrustWithTwoFactorPhoneFailed(this, networkStatus, body, phone);
    }

    default void onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(String otp) {
        AuthenticationServiceListenerDefaults.onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(this, otp);
    }

    default void onVerifyTwoFactorTrustWithRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onVerifyTwoFactorTrustWithRecoveryPhoneFailed(this, networkStatus, body, phone);
    }

    default void onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(String otp) {
        AuthenticationServiceListenerDefaults.onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(this, otp);
    }

    default void onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone) {
        AuthenticationServiceListenerDefaults.onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(this, networkStatus, body, phone);
    }

    /**
     * Last of the three verify-trust pairs; the otp on success is passed unchanged to the Defaults
     * helper.
     */
    default void onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(String otp) {
        AuthenticationServiceListenerDefaults.onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(this, otp);
    }
}
