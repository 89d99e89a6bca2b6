/*
 * Navigation callback for the registration flow: nextStep takes one of the step codes below, and
 * two further calls close the view or flag an underage client.
 */
package fi.elrinix.registration;

public interface RegistrationViewTransitionIF {

    int REGISTRATION_STEP__WELCOME                  = 0x80000000;
    int REGISTRATION_STEP__ACCOUNT_CREATION_INFO    = 0x80000001;
    int REGISTRATION_STEP__IDENTIFICATION_INFO      = 0x80000004;
    int REGISTRATION_STEP__RESIDENCY                = 0x80000002;
    int REGISTRATION_STEP__ACCOUNT_VALIDATION_INFO  = 0x80000003;

    void nextStep(int nextStep);

    void closeView();

    void clientIsUnderage();
}
