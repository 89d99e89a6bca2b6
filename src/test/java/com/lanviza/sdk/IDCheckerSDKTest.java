package com.lanviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanviza.sdk.api.response.SettingsConfigResponse;
import com.lanviza.sdk.config.Configuration;
import com.lanviza.stub.CameraStandIn;
import com.lanviza.stub.FaceDetectorStandIn;
import com.lanviza.stub.IdCheckServer;
import com.lanviza.stub.ImageProcessorStandIn;
import com.lanviza.stub.SurfaceStandIn;
import com.lanviza.stub.YuvImageStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraStandIn.class, SurfaceStandIn.class, ImageProcessorStandIn.class, FaceDetectorStandIn.class, YuvImageStandIn.class})
public class IDCheckerSDKTest {
    static final String MRZ = IdCheckRig.mrz("VIRTANEN", "AINO MARIA", "XP1234567", "900512", "F", "330101");

    IdCheckServer server;
    Activity app;

    @Before
    public void setUp() throws Exception {
        server = IdCheckRig.startServer();
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        Configuration.setServiceUrl(null);
    }

    @Test
    public void documentScanSendsTheCardToTheServiceAndReturnsItsData() throws Exception {
        IDChecker sdk = IDChecker.getInstance();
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
        Intent scan = shadowOf(app).getNextStartedActivityForResult().intent;
        CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class, scan).setup().get();
        IdCheckRig.waitUntil(capture::isFinishing);

        ShadowActivity result = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        IDCDocument document = result.getResultIntent().getParcelableExtra(IDCheckerSDK.EXTRA_DOCUMENT);
        assertEquals("XP1234567", document.getDocumentNumber());
        assertEquals("AINO MARIA VIRTANEN", document.getFullName());
        assertEquals("Finland", document.getCountryInEnglish());
        assertEquals("", document.getRejectReason());
        IdCheckServer.Session session = server.sessions.get(document.getUniqueGUID());
        assertEquals("bank-app", session.clientRef);
        assertEquals(1, session.images.size());
    }
}
