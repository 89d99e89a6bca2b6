/*
 * Stand-in for Reprint's AuthenticationListener (com.github.ajalt.reprint, not served by Maven Central).
 */
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {
    void onSuccess(int moduleTag);

    /** fatal: the scan has stopped and will not retry. */
    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag,
                   int errorCode);
}
