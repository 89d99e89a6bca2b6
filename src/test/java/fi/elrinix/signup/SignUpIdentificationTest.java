/*
 * Tests the identification steps of the sign-up: video identification through the video SDK,
 * identification through the bank's page, and the screen after a successful identification. Video
 * results reach the info screen in two ways, either by handing it a made-up result with
 * receiveResult or by letting the SDK's screen run to its end under a shadowed camera and passing
 * on its real result. Each test then checks the next screen started and the sign-up record on the
 * test server.
 */
package fi.elrinix.signup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import eu.wellevex.ShadowSceneCamera;
import eu.wellevex.VideoSdkTestSupport;

import fi.elrinix.R;
import fi.elrinix.signup.identificationfailed.IdentificationFailedActivity;
import fi.elrinix.signup.identificationsuccess.IdentificationSuccessActivity;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfActivityFI;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfInfoActivity;
import fi.elrinix.signup.loading.InjectedPageLoadingActivity;
import fi.elrinix.signup.reviewandaccept.ReviewAndAcceptActivity;
import fi.elrinix.stub.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identification by video or by the bank, and its result. */
@RunWith(RobolectricTestRunner.class)
public class SignUpIdentificationTest extends SignUpTestBase {

    /** From the info page to the video identification, whose screen answers with the given result. */
    private Activity identify(int resultCode, Intent result) {
        // Camera and microphone are granted first, so the next button is expected to start the
        // video screen straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity a = openApp();
        assertTrue(a instanceof IdentifyYourselfInfoActivity);
        click(a, R.id.btn_next);
        // Only the started intent is taken; the video screen itself is never created in this path.
        Intent video = nextStarted();
        assertEquals("eu.wellevex.sdk.videoid.VideoIDActivity", video.getComponent().getClassName());
        // Feeds the chosen result code and extras straight back to the info screen, as if the
        // video screen had finished with them.
        shadowOf(a).receiveResult(video, resultCode, result);
        return a;
    }

    /** The video identification runs on the eID stand-in with the bank's token, and its result is reported. */
    @Test
    @Config(shadows = ShadowSceneCamera.class)
    public void acceptedVideoIdentificationIsReported() throws Exception {
        Bank.Customer c = customerAt("electronic_id", null);
        VideoSdkTestSupport.cameras(true, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity a = openApp();
        click(a, R.id.btn_next);
        Activity video = follow();
        // Lets the real video screen run for up to 30000 ms until it finishes by itself.
        VideoSdkTestSupport.waitFor(video, video::isFinishing, 30000);
        // Passes the finished screen's own result code and intent back to the info screen, the
        // same path that identify() fakes.
        shadowOf(a).receiveResult(video.getIntent(), shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertNext(IdentificationSuccessActivity.class);
        // The verification id stored on the sign-up must be the video id of the first session
        // recorded by eid.
        assertEquals(eid.sessions.get(0).videoId, signUp(c).verificationId);
    }

    @Test
    public void thirdFailedIdentificationStartsTheCooldown() {
        Bank.Customer c = customerAt("electronic_id", null);
        // Two earlier failures are set, so the cancelled result below is the third.
        signUp(c).videoFailures = 2;
        // A cancelled result carrying an error code extra is how a failed video identification is
        // reported.
        identify(Activity.RESULT_CANCELED, new Intent().putExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_CODE", "Document.NotReadable"));
        Activity failed = follow();
        assertTrue(failed instanceof IdentificationFailedActivity);
        // The failure page must mention the 25-minute wait, and the record's cooldownUntil must
        // lie in the future.
        assertTrue(text(failed, R.id.tv_content).contains("25 minutes"));
        assertTrue(signUp(c).cooldownUntil > System.currentTimeMillis());
    }

    @Test
    public void bankIdentificationOpensTheBanksPage() {
        Bank.Customer c = customerAt("show_tupas_info", null);
        Activity a = openApp();
        assertTrue(a instanceof IdentifyYourselfActivityFI);
        click(a, R.id.btn_next_fi);
        Activity loading = follow();
        assertTrue(loading instanceof InjectedPageLoadingActivity);
        // Waits for the app's request for an authentication token before checking the server.
        await(() -> requested("GET", "/token/authentication"));
        assertEquals("tupas", signUp(c).step);
        // The single web token issued must belong to this customer.
        assertEquals(c.id, signUps.webTokens.values().iterator().next());
    }

    @Test
    public void identificationSuccessLeadsToTheOffer() {
        Bank.Customer c = customerAt("show_second_confirmation", null);
        Activity a = openApp();
        assertTrue(a instanceof IdentificationSuccessActivity);
        click(a, R.id.btn_continue);
        assertNext(ReviewAndAcceptActivity.class);
        // Continuing from the success screen must move the server step to accept_tc.
        assertEquals("accept_tc", signUp(c).step);
    }
}
