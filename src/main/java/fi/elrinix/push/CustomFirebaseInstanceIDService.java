/*
 * Handles Firebase instance-ID token refresh callbacks by fetching the current token from the
 * FirebaseInstanceId singleton and only writing it to the debug log.
 */
package fi.elrinix.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import fi.elrinix.util.Log;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = "CustomFirebaseInstanceIDService";

    private void logToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        logToken(refreshedToken);
    }
}
