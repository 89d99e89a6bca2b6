/*
 * Stand-in for the AppDynamics agent's generated build marker (com.appdynamics.eumagent.runtime), which no registry
 * serves: the ID-checker's CameraActivity sets it once.
 */
package com.appdynamics.eumagent.runtime;

public final class BuildInfo {
    public static boolean appdynamicsGeneratedBuildId_d17adfbf_85c9_4ff3_8277_a1b0a5dafb5b;

    private BuildInfo() {}
}
