/*
 * Callback a screen implements to open fingerprint activation.
 */
package fi.elrinix.settings.fingerprint;

public interface FingerprintActionIF {
    void showActivateFingerprint();
}
