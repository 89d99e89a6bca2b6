/*
 * Stand-in for the backends (not part of the app): the selfie checks that the video-ID service (WelleVex SmileID)
 * has finished, each under its verification id with the token it was started with. The video-ID stand-in records
 * them; the bank's PIN reset reads them.
 */
package fi.elrinix.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SelfieChecks {
    private static final Map<String, String> passedWithToken = new ConcurrentHashMap<>();

    private SelfieChecks() {}

    public static void record(String verificationId, String token, boolean passed) {
        if (passed) passedWithToken.put(verificationId, token);
        else passedWithToken.remove(verificationId);
    }

    public static boolean passed(String verificationId, String token) {
        return verificationId != null && token != null && token.equals(passedWithToken.get(verificationId));
    }
}
