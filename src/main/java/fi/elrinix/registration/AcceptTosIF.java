/*
 * Callback handed the user's terms-of-service choice when they continue.
 */
package fi.elrinix.registration;

public interface AcceptTosIF {
    void nextStep(boolean isTosAccepted);
}
