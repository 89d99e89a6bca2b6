package com.lanviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.lanviza.sdk.api.IDCheckerWebService;
import com.lanviza.sdk.api.response.Response;

import com.lanviza.sdk.api.response.SettingsConfigResponse;
import com.lanviza.sdk.config.Configuration;
import com.lanviza.stub.CameraStandIn;
import com.lanviza.stub.FaceDetectorStandIn;
import com.lanviza.stub.IdCheckServer;
import com.lanviza.stub.ImageProcessorStandIn;
import com.lanviza.stub.SurfaceStandIn;
import com.lanviza.stub.YuvImageStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraStandIn.class, SurfaceStandIn.class, ImageProcessorStandIn.class, FaceDetectorStandIn.class, YuvImageStandIn.class})
public class IDCheckerSDKTest {
    // One passport MRZ for all tests; the checks on document number, full name and country depend
    // on its fields.
    static final String MRZ = IdCheckRig.mrz("VIRTANEN", "AINO MARIA", "XP1234567", "900512", "F", "330101");

    IdCheckServer server;
    Activity app;

    @Before
    public void setUp() throws Exception {
        // Also sets IDChecker.instance to null, so getInstance cannot return an SDK left over from
        // an earlier test.
        server = IdCheckRig.startServer();
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Configuration keeps the URL statically; clearing it keeps this server's address out of
        // later tests.
        Configuration.setServiceUrl(null);
    }

    @Test
    public void documentScanSendsTheCardToTheServiceAndReturnsItsData() throws Exception {
        IDChecker sdk = IDChecker.getInstance();
        // A one-element array lets the anonymous callback hand its reply out to the waitUntil
        // poll.
        SettingsConfigResponse[] settings = new SettingsConfigResponse[1];
        sdk.initializeSDK(app, IdCheckRig.settings(IdCheckRig.DEV_TOKEN), new BaseCallback<SettingsConfigResponse>() {
            @Override
            public void onRequestComplete(int requestId, SettingsConfigResponse response) {
                settings[0] = response;
            }
        });
        IdCheckRig.waitUntil(() -> settings[0] != null);
        assertTrue(settings[0].isSuccess());

        CameraStandIn.scene = IdCheckRig.document(MRZ);
        sdk.startDocumentScan(app, null, true);
        // Robolectric only records the started activity, so the test builds CaptureImageActivity
        // from that intent itself.
        Intent scan = shadowOf(app).getNextStartedActivityForResult().intent;
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class, scan).setup().get();
        IdCheckRig.waitUntil(capture::isFinishing);

        ShadowActivity result = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        IDCDocument document = result.getResultIntent().getParcelableExtra(IDCheckerSDK.EXTRA_DOCUMENT);
        assertEquals("XP1234567", document.getDocumentNumber());
        // Given names come before the surname, both taken from the MRZ.
        assertEquals("AINO MARIA VIRTANEN", document.getFullName());
        assertEquals("Finland", document.getCountryInEnglish());
        assertEquals("", document.getRejectReason());
        // The document's GUID keys the server's session, so the test can check the client
        // reference from settings and the single uploaded image.
        IdCheckServer.Session session = server.sessions.get(document.getUniqueGUID());
        assertEquals("bank-app", session.clientRef);
        assertEquals(1, session.images.size());
    }

    @Test
    public void faceLinkMatchesTheLiveFaceWithThePhotoOnTheDocument() throws Exception {
        IDChecker sdk = IDChecker.getInstance();
        String guid = startSession();
        // The pass photo is taken from JPEG bytes of the drawn card.
        Bitmap photo = sdk.extractPhotoFromDocument(IdCheckRig.jpeg(IdCheckRig.document(MRZ)));
        assertNotNull(photo);

        CameraStandIn.scene = IdCheckRig.face();
        sdk.startFaceLink(app, guid, photo);
        Intent link = shadowOf(app).getNextStartedActivityForResult().intent;
        FrontImageActivity front = Robolectric.buildActivity(FrontImageActivity.class, link).setup().get();
        IdCheckRig.waitUntil(front::isFinishing);

        Intent result = shadowOf(front).getResultIntent();
        assertTrue(result.getBooleanExtra(IDCheckerSDK.KEY_IS_SUCCESS, false));
        // Match type 1 with the description "Match" is the success case, and the server's session
        // stores the same type.
        assertEquals(1L, result.getLongExtra(IDCheckerSDK.EXTRA_MATCH_TYPE, -1));
        assertEquals("Match", result.getStringExtra(IDCheckerSDK.EXTRA_MATCH_DESCRIPTION));
        assertNotNull(server.sessions.get(guid).passPhoto);
        assertEquals(Integer.valueOf(1), server.sessions.get(guid).matchType);
    }

    @Test
    public void strongIdImagesAreUploadedAndTheFinishedSessionIsProcessed() throws Exception {
        IDChecker sdk = IDChecker.getInstance();
        String guid = startSession();
        List<Response> replies = collect();
        // The session is told to expect 2 images but gets only one before the first finish.
        sdk.uploadStrongIdImage(guid, IdCheckRig.jpeg(IdCheckRig.document(MRZ)), 2, callback(replies));
        IdCheckRig.waitUntil(() -> replies.size() == 1);
        sdk.finishStrongIdUpload(guid, true, callback(replies));
        IdCheckRig.waitUntil(() -> replies.size() == 2);
        // Finishing early fails with the count in its message, yet the session stays open, because
        // the next upload and finish below complete it.
        assertFalse(replies.get(1).isSuccess());
        assertEquals("Expected 2 images, got 1", replies.get(1).getErrorDescription());

        sdk.uploadStrongIdImage(guid, IdCheckRig.jpeg(IdCheckRig.face()), 2, callback(replies));
        // With no callback here, the test waits on the server's finished flag; replies holds the
        // first upload at 0, the failed finish at 1 and the second upload at 2.
        sdk.finishStrongIdUpload(guid, true, null);
        IdCheckRig.waitUntil(() -> server.sessions.get(guid).finished);
        assertTrue(replies.get(0).isSuccess() && replies.get(2).isSuccess());
        IdCheckServer.Session session = server.sessions.get(guid);
        assertEquals(2, session.images.size());
        assertEquals("XP1234567", session.document.documentNumber);
    }

    @Test
    public void refusedSessionShowsTheConnectionProblemAndCancelEndsTheScan() throws Exception {
        IDChecker sdk = IDChecker.getInstance();
        List<Response> replies = collect();
        // A token with no account on the server makes initialisation fail, and the scan below
        // still starts.
        sdk.initializeSDK(app, IdCheckRig.settings("wrong-token"), callback(replies));
        IdCheckRig.waitUntil(() -> replies.size() == 1);
        assertFalse(replies.get(0).isSuccess());

        CameraStandIn.scene = IdCheckRig.document(MRZ);
        sdk.startDocumentScan(app, null, true);
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class,
                shadowOf(app).getNextStartedActivityForResult().intent).setup().get();
        // the scan's progress dialog is an AlertDialog too: wait for the dialog that has a title
        IdCheckRig.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection problem", shadowOf(dialog).getTitle().toString());
        assertEquals("The ID check service could not be reached. Try again?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel in the connection dialog ends the scan with RESULT_CANCELED, and no session
        // reached the server.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        IdCheckRig.waitUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertTrue(server.sessions.isEmpty());
    }

    /** A session of the ID-checking service, started as the scan starts one. */
    private String startSession() {
        IDCheckerWebService service = new IDCheckerWebService();
        service.startSession(IdCheckRig.settings(IdCheckRig.DEV_TOKEN), null);
        // The GUID is set only once the server answers; with a null callback, polling it is the
        // only way to know.
        IdCheckRig.waitUntil(() -> service.guid != null);
        return service.guid;
    }

    private static List<Response> collect() {
        return new ArrayList<>();
    }

    // Each reply of any type is appended to the shared list, so tests wait on its size and read
    // replies by index in arrival order.
    private static <T extends Response> Callback<T> callback(List<Response> replies) {
        return new BaseCallback<T>() {
            @Override
            public void onRequestComplete(int requestId, T response) {
                replies.add(response);
            }
        };
    }
}
