package fi.elrinix.pin;

/**
 * Asks for the PIN before a settings action; the code tells the action and is the request code of the result.
 */
public interface PinCodeActionIF {
    void initPinCodeVerification(int code);
}
