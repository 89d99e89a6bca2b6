/*
 * Stand-in for Reprint's AuthenticationFailureReason (com.github.ajalt.reprint, not served by Maven Central).
 */
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    NO_HARDWARE,
    NO_FINGERPRINTS_REGISTERED,
    AUTHENTICATION_FAILED
}
