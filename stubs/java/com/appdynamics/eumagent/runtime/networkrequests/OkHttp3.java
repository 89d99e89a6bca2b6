/*
 * Stand-in for the AppDynamics agent's OkHttp3 request hook (a monitoring service, not served by any
 * registry). The agent would record each request built; here the hook records nothing.
 */
package com.appdynamics.eumagent.runtime.networkrequests;

public class OkHttp3 {
    public static class Request {
        public static class Builder {
            public static class build {
                /** Called before an OkHttp request is built. */
                public static void Enter(okhttp3.Request.Builder builder) {
                }
            }
        }
    }
}
