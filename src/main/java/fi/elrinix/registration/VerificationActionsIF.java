/*
 * Callbacks a verification screen invokes for email checks, SMS codes, phone numbers and resend
 * dialogs.
 */
package fi.elrinix.registration;

public interface VerificationActionsIF
{

    // Check the email address
    void checkEmail();

    void showResendEmailDialog();

    void enterSmsCode();

    void showResendPhoneNumberDialog();

    void enterPhoneNumber();
}
