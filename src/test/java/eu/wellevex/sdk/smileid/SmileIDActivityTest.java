/*
 * Runs SmileIDActivity through Robolectric against a local EidServer and checks the result it
 * finishes with. A success is RESULT_OK with a video id that the server completed; a failure is
 * RESULT_CANCELED with an error code and a toast of the server's message. setUp gives each test a
 * fresh server and two cameras that both see the scene. start builds the activity from
 * VideoSdkTestSupport's intent with no document type, and tests then run the main looper until the
 * activity finishes. tearDown winds the activity down before the server stops.
 */
package eu.wellevex.sdk.smileid;

import android.app.Activity;
import android.widget.TextView;

import eu.wellevex.ShadowSceneCamera;
import eu.wellevex.VideoSdkTestSupport;
import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;
import eu.wellevex.stub.EidServer;
import eu.wellevex.stub.VideoSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The selfie check that PIN reset starts, against the eID stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSceneCamera.class)
public class SmileIDActivityTest {
    private EidServer server;
    private ActivityController<SmileIDActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new EidServer().start();
        VideoSdkTestSupport.cameras(true, true);
    }

    @After
    public void tearDown() throws Exception {
        // controller is set only once start has run; the activity's lifecycle is ended before the
        // server is stopped.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private SmileIDActivity start(String token) throws Exception {
        controller = Robolectric.buildActivity(SmileIDActivity.class,
                VideoSdkTestSupport.intent(SmileIDActivity.class, server, token, null)).setup();
        return controller.get();
    }

    @Test
    public void selfieCheckReturnsTheVideoIdThatTheServerCompleted() throws Exception {
        SmileIDActivity activity = start(server.issueToken(false));
        // Runs the main looper and redraws the screen for up to 20 seconds, until the activity has
        // called finish.
        VideoSdkTestSupport.waitFor(activity, activity::isFinishing, 20000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String videoId = shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT);
        // completedSession looks the session up by the id that came back as RESULT; null means the
        // server never completed it.
        VideoSession session = server.completedSession(videoId);
        assertNotNull(session);
        assertEquals("SmileID", session.service);
        assertTrue(session.images.containsKey("Face"));
        assertTrue(session.lastFrame);
        TextView label = activity.findViewById(R.id.notificationLabel);
        // The intent asked for language en, so the label must hold the server's English
        // Face.Instructions text.
        assertEquals(server.message("en", "notifications", "Face.Instructions"), label.getText().toString());
    }

    @Test
    public void unreadablePicturesAreAskedAgainThenTheCheckFailsWithTheServersMessage() throws Exception {
        // This replaces setUp's cameras: pictures now come back as empty byte arrays, which give
        // the SDK nothing to read.
        VideoSdkTestSupport.cameras(true, false);
        SmileIDActivity activity = start(server.issueToken(false));
        VideoSdkTestSupport.waitFor(activity, activity::isFinishing, 20000);

        // The first session that the server recorded for this run.
        VideoSession session = server.sessions.get(0);
        assertEquals("FAILED", session.status);
        // The server counted SCAN_ATTEMPTS tries before marking the session FAILED, so each
        // unreadable picture was asked for again.
        assertEquals(VideoSession.SCAN_ATTEMPTS, session.attempts);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Scan.Failed", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
        assertEquals(server.message("en", "errors", "Scan.Failed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionWithAnAgentEndsWithTheServersMessageForTheLiteSdk() throws Exception {
        // issueToken(true) gives a session with an agent, which this SDK ends with
        // RTCConnection.Error.
        SmileIDActivity activity = start(server.issueToken(true));
        VideoSdkTestSupport.waitFor(activity, activity::isFinishing, 20000);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("RTCConnection.Error", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
        assertEquals(server.message("en", "errors", "RTCConnection.Error"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenReportsUserAborted() throws Exception {
        SmileIDActivity activity = start(server.issueToken(false));
        // Back is pressed straight after setup, before any step completes, so the shorter 5 second
        // wait is enough.
        activity.onBackPressed();
        VideoSdkTestSupport.waitFor(activity, activity::isFinishing, 5000);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("User.Aborted", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
    }
}
