/*
 * Stand-in for the AppDynamics mobile agent (com.appdynamics.eumagent.runtime), which no registry serves: the app
 * starts it from SplashActivity. Monitoring is an outside service; this stand-in records nothing and sends nothing.
 */
package com.appdynamics.eumagent.runtime;

import android.content.Context;

public final class Instrumentation {
    private Instrumentation() {}

    public static void start(String appKey, Context context) {}
}
