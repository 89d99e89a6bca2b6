/*
 * Stand-in for Reprint's fingerprint module (com.github.ajalt.reprint, not served by Maven Central): one sensor of
 * the device. It scans until the signal is cancelled and reports each result to the listener.
 */
package com.github.ajalt.reprint.core;

import android.os.CancellationSignal;

public interface ReprintModule {
    int tag();

    boolean hasFingerprintRegistered();

    void authenticate(CancellationSignal cancellationSignal, AuthenticationListener listener);
}
