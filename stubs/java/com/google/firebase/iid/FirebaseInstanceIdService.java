/*
 * Stand-in for FirebaseInstanceIdService (com.google.firebase.iid), which is gone from every served firebase-iid:
 * the base of CustomFirebaseInstanceIDService, a Service whose onTokenRefresh the app overrides.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {}

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
