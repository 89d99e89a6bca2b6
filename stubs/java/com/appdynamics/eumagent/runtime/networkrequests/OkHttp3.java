/*
 * Stand-in for the AppDynamics agent's OkHttp hook (com.appdynamics.eumagent.runtime.networkrequests), which no
 * registry serves: the video SDK's RestClient announces each request it builds. Monitoring only; it does nothing.
 */
package com.appdynamics.eumagent.runtime.networkrequests;

public final class OkHttp3 {
    private OkHttp3() {}

    public static final class Request {
        private Request() {}

        public static final class Builder {
            private Builder() {}

            public static final class build {
                private build() {}

                public static void Enter(okhttp3.Request.Builder builder) {}
            }
        }
    }
}
