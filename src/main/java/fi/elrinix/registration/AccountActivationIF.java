/*
 * Callback for the single action on the account activation screen.
 */
package fi.elrinix.registration;

public interface AccountActivationIF {
    void onActionClick();
}
