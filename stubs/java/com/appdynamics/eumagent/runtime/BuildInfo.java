/*
 * Stand-in for the build marker class that the AppDynamics agent (not served by Maven Central) generates into an
 * instrumented app; the app only sets and reads its flag.
 */
package com.appdynamics.eumagent.runtime;

public final class BuildInfo {
    public static boolean appdynamicsGeneratedBuildId_d17adfbf_85c9_4ff3_8277_a1b0a5dafb5b;

    private BuildInfo() {}
}
