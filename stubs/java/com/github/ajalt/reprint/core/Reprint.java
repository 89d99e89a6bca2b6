/*
 * Stand-in for the Reprint fingerprint library (com.github.ajalt.reprint, not served by Maven Central): the members
 * that the app calls. It answers as a device does: with no fingerprint module registered (no sensor, the default
 * here) an authentication fails at once, fatally, with NO_HARDWARE; a registered module (the device's sensor) is asked
 * whether fingerprints are enrolled and then does the scan.
 */
package com.github.ajalt.reprint.core;

import android.os.CancellationSignal;

public final class Reprint {
    private static ReprintModule module;
    private static CancellationSignal cancellationSignal;

    private Reprint() {}

    /** Makes a fingerprint sensor known, as the device's own module would be. */
    public static void registerModule(ReprintModule sensor) {
        module = sensor;
    }

    public static void authenticate(AuthenticationListener listener) {
        if (module == null) {
            listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, "No fingerprint hardware", 0, 0);
        } else if (!module.hasFingerprintRegistered()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true,
                    "No fingerprints registered", module.tag(), 0);
        } else {
            cancellationSignal = new CancellationSignal();
            module.authenticate(cancellationSignal, listener);
        }
    }

    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
