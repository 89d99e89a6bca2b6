/*
 * Callback reporting a verified PIN, whether biometrics were used, and request code.
 */
package fi.elrinix.pin;

public interface PinCodeVerificationIF {

    void pinCodeVerified(boolean isBioMetricVerified,int requestCode);

}
