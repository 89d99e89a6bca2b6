/*
 * Stand-in for the ThreatMetrix TrustDefender SDK (com.threatmetrix.TrustDefender), which no registry serves: the
 * options of one profiling request.
 */
package com.threatmetrix.TrustDefender;

public class ProfilingOptions {
    String sessionId;

    public ProfilingOptions setSessionID(String sessionId) { this.sessionId = sessionId; return this; }
}
