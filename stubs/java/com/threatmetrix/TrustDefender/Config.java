/*
 * Stand-in for the ThreatMetrix TrustDefender SDK (com.threatmetrix.TrustDefender), which no registry serves: the
 * settings that ThreatMetrixUtil hands to TrustDefender.init.
 */
package com.threatmetrix.TrustDefender;

import android.content.Context;
import java.util.concurrent.TimeUnit;

public class Config {
    Context context;
    String orgId, apiKey, fpServer;
    long profileTimeoutMillis;

    public Config setContext(Context context) { this.context = context; return this; }

    public Config setOrgId(String orgId) { this.orgId = orgId; return this; }

    public Config setApiKey(String apiKey) { this.apiKey = apiKey; return this; }

    public Config setFPServer(String fpServer) { this.fpServer = fpServer; return this; }

    public Config setProfileTimeout(long timeout, TimeUnit unit) { this.profileTimeoutMillis = unit.toMillis(timeout); return this; }
}
