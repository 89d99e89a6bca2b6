/*
 * Stand-in for the AppDynamics mobile agent's InstrumentationCallbacks (com.appdynamics.eumagent.runtime), which no
 * registry serves. The agent's build step replaced the app's own calls with these: setting a listener and reading a
 * connection's streams happen here, so this stand-in does that work; the lifecycle and request hooks only let the
 * agent observe, so they do nothing.
 */
package com.appdynamics.eumagent.runtime;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class InstrumentationCallbacks {
    private InstrumentationCallbacks() {}

    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setOnFocusChangeListenerCalled(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static InputStream getErrorStream(HttpURLConnection connection) {
        return connection.getErrorStream();
    }

    public static void requestAboutToBeSent(HttpURLConnection connection) {}

    public static void requestSent(HttpURLConnection connection) {}

    public static void requestHarvestable(HttpURLConnection connection) {}

    public static void networkError(HttpURLConnection connection, IOException e) {}

    public static void onCreateCalled(Activity activity, Bundle savedInstanceState) {}

    public static void onStartCalled(Activity activity) {}

    public static void onRestartCalled(Activity activity) {}

    public static void onResumeCalled(Activity activity) {}

    public static void onPauseCalled(Activity activity) {}

    public static void onStopCalled(Activity activity) {}

    public static void onDestroyCalled(Activity activity) {}

    public static void onConfigurationChangedCalled(Activity activity, Configuration newConfig) {}

    public static void dispatchTouchEventCalled(Activity activity, MotionEvent event) {}
}
