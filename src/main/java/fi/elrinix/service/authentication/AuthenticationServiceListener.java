package fi.elrinix.service.authentication;

import fi.elrinix.data.TwoFactorSEPATrustData;
import fi.elrinix.service.BaseServiceListener;

import java.util.HashMap;

/**
 * Authentication callbacks, mostly in Success/Failed pairs. Phone-related callbacks echo the phone
 * number so the listener knows which number the result concerns.
 */
public interface AuthenticationServiceListener extends BaseServiceListener {

    void onAcceptTosForManualSignupFailed(int networkStatus, HashMap<String, String> body);

    void onAcceptTosForManualSignupSuccess();

    /**
     * This has no Failed counterpart, and neither does onEmailResendSuccess.
     */
    void onAccountTerminateSuccess();

    void onAuthenticateIdCardFailed();

    void onAuthenticateIdCardSuccess();

    void onEmailResendSuccess();

    void onLoginFailed(int networkStatus, HashMap<String, String> body);

    void onLoginSuccess();

    /**
     * Only the failure is declared here. Success comes from BaseServiceListener.onLogoutSuccess.
     */
    void onLogoutFailed(int networkStatus);

    void onPasswordChangeFailed(HashMap<String, String> body);

    void onPasswordChangeSuccess();

    void onPasswordResetFailed(int networkStatus);

    void onPasswordResetSuccess();

    void onRegisterNewTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onRegisterNewTwoFactorPhoneSuccess(String phone);

    void onRegisterPushFailed();

    void onRegisterPushSuccess();

    void onRegisterRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onRegisterRecoveryPhoneSuccess(String phone);

    void onRemovePhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onRemovePhoneSuccess(String phone);

    /**
     * verificationStatus is passed on both outcomes of sign-up.
     */
    void onSignUpFailed(int networkStatus, HashMap<String, String> body, int verificationStatus);

    void onSignUpSuccess(int verificationStatus);

    void onStartRecoveryPhoneTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body);

    void onStartRecoveryPhoneTrustWithTwoFactorPhoneSuccess();

    void onStartTwoFactorPhoneTrustWithRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body);

    void onStartTwoFactorPhoneTrustWithRecoveryPhoneSuccess();

    void onStartTwoFactorPhoneTrustWithSEPAPaymentFailed(int networkStatus, HashMap<String, String> body);

    /**
     * Only the SEPA trust start returns data on success. The other trust starts return nothing.
     */
    void onStartTwoFactorPhoneTrustWithSEPAPaymentSuccess(TwoFactorSEPATrustData trustData);

    void onStartTwoFactorPhoneTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body);

    void onStartTwoFactorPhoneTrustWithTwoFactorPhoneSuccess();

    void onUpgradeFailed();

    void onUpgradeSuccess();

    void onVerifyNewRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onVerifyNewRecoveryPhoneSuccess(String phone);

    void onVerifyNewTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onVerifyNewTwoFactorPhoneSuccess(String phone);

    void onVerifyRecoveryTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    /**
     * Verify-trust successes pass an otp, while their failures pass the phone instead.
     */
    void onVerifyRecoveryTrustWithTwoFactorPhoneSuccess(String otp);

    void onVerifyTwoFactorTrustWithRecoveryPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onVerifyTwoFactorTrustWithRecoveryPhoneSuccess(String otp);

    void onVerifyTwoFactorTrustWithTwoFactorPhoneFailed(int networkStatus, HashMap<String, String> body, String phone);

    void onVerifyTwoFactorTrustWithTwoFactorPhoneSuccess(String otp);
}
