/*
 * Stand-in for the ThreatMetrix TrustDefender SDK (com.threatmetrix.TrustDefender), which no registry serves. The
 * real SDK profiles the device for a fraud-scoring service; that outside service is not rebuilt, so a profiling
 * request ends at once with the status THM_NotYet when init was not called and THM_Connection_Error otherwise
 * (no profiling server is reachable).
 */
package com.threatmetrix.TrustDefender;

public class TrustDefender {
    private static final TrustDefender INSTANCE = new TrustDefender();
    private Config config;

    public interface EndNotifier {
        void complete(ProfilingResult result);
    }

    public enum THMStatusCode {
        THM_NotYet("profiling not started"),
        THM_Connection_Error("profiling server not reachable");

        private final String desc;

        THMStatusCode(String desc) { this.desc = desc; }

        public String getDesc() { return desc; }
    }

    public static class ProfilingResult {
        private final THMStatusCode status;

        ProfilingResult(THMStatusCode status) { this.status = status; }

        public THMStatusCode getStatus() { return status; }
    }

    public static TrustDefender getInstance() { return INSTANCE; }

    public synchronized void init(Config config) { this.config = config; }

    public void doProfileRequest(ProfilingOptions options, EndNotifier notifier) {
        THMStatusCode status = config == null ? THMStatusCode.THM_NotYet : THMStatusCode.THM_Connection_Error;
        notifier.complete(new ProfilingResult(status));
    }
}
