package eu.wellevex.sdk.videoid;

import android.app.Activity;

import eu.wellevex.ShadowSceneCamera;
import eu.wellevex.VideoSdkTestSupport;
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

import java.util.Arrays;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video identification that sign-up starts, against the eID stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSceneCamera.class)
public class VideoIDActivityTest {
    private static final int LV_PASSPORT = 111;
    private EidServer server;
    private ActivityController<VideoIDActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new EidServer().start();
        VideoSdkTestSupport.cameras(true, true);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private VideoIDActivity identify(String token) throws Exception {
        controller = Robolectric.buildActivity(VideoIDActivity.class,
                VideoSdkTestSupport.intent(VideoIDActivity.class, server, token, LV_PASSPORT)).setup();
        VideoIDActivity activity = controller.get();
        VideoSdkTestSupport.waitFor(activity, activity::isFinishing, 30000);
        return activity;
    }

    private VideoSession completed(VideoIDActivity activity) {
        assertEquals(shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE) + " " + ShadowToast.getTextOfLatestToast(),
                Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VideoSession session = server.completedSession(shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT));
        assertNotNull(session);
        assertEquals(Arrays.asList("Front", "Face"), new ArrayList<>(session.images.keySet()));
        return session;
    }

    @Test
    public void documentAndFaceScanStreamedAdHocCompletes() throws Exception {
        VideoSession session = completed(identify(server.issueToken(false)));
        assertEquals("Adhoc", session.start.get("protocol").getAsString());
        assertEquals(LV_PASSPORT, session.start.get("idType").getAsInt());
        assertTrue(session.lastFrame);
    }

    @Test
    public void identificationWithAnAgentRunsOverWebRtc() throws Exception {
        VideoSession session = completed(identify(server.issueToken(true)));
        assertEquals("WebRTC", session.start.get("protocol").getAsString());
        assertTrue(session.sdpOffer.contains("VP8"));
        assertEquals(1, session.iceCandidates.size());
    }

    @Test
    public void unknownTokenEndsWithTheApiError() throws Exception {
        VideoIDActivity activity = identify("not-a-token");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Api.CallError", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void deviceWithoutFrontCameraIsRefusedWithTheServersMessage() throws Exception {
        VideoSdkTestSupport.cameras(false, true);
        VideoIDActivity activity = identify(server.issueToken(false));
        assertEquals("Camera.InvalidRequeriments", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
        assertEquals(server.message("en", "errors", "Camera.InvalidRequeriments"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.sessions.isEmpty());
    }
}
