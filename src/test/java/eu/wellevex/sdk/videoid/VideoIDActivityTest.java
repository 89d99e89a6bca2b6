/*
 * Runs VideoIDActivity for document type 111 against a local EidServer and checks how each
 * identification ends. identify builds and sets up the activity, then waits up to 30 seconds for
 * it to finish. completed asserts RESULT_OK and that the server's completed session holds a Front
 * image and then a Face image. One test instead restarts the server on a TLS socket factory and
 * connects the SDK's WebSocketClient with an SSLConfig built from that server's certificate. setUp
 * gives each test a fresh server and both cameras; tearDown ends the activity before stopping the
 * server.
 */
package eu.wellevex.sdk.videoid;

import android.app.Activity;

import eu.wellevex.ShadowSceneCamera;
import eu.wellevex.VideoSdkTestSupport;
import eu.wellevex.sdklite.video.network.SSLConfig;
import eu.wellevex.sdklite.video.network.WebSocketClient;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video identification that sign-up starts, against the eID stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSceneCamera.class)
public class VideoIDActivityTest {
    /**
     * Sent as INTENT_DOCUMENT_TYPE and checked again as the idType of the session's start message.
     */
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
        // The failure message carries the error code and the latest toast, so a cancelled run
        // shows why it did not finish with OK.
        assertEquals(shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE) + " " + ShadowToast.getTextOfLatestToast(),
                Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VideoSession session = server.completedSession(shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT));
        assertNotNull(session);
        // Comparing as lists makes the check order-sensitive: Front must come before Face in the
        // key set's iteration order, and no other image may be present.
        assertEquals(Arrays.asList("Front", "Face"), new ArrayList<>(session.images.keySet()));
        return session;
    }

    @Test
    public void documentAndFaceScanStreamedAdHocCompletes() throws Exception {
        VideoSession session = completed(identify(server.issueToken(false)));
        // With an agentless token the SDK streams over the Adhoc protocol; session.start is the
        // start message that the server received.
        assertEquals("Adhoc", session.start.get("protocol").getAsString());
        assertEquals(LV_PASSPORT, session.start.get("idType").getAsInt());
        assertTrue(session.lastFrame);
    }

    @Test
    public void identificationWithAnAgentRunsOverWebRtc() throws Exception {
        VideoSession session = completed(identify(server.issueToken(true)));
        // With an agent the SDK negotiates WebRTC: the offer must list VP8, and exactly one ICE
        // candidate must reach the server.
        assertEquals("WebRTC", session.start.get("protocol").getAsString());
        assertTrue(session.sdpOffer.contains("VP8"));
        assertEquals(1, session.iceCandidates.size());
    }

    @Test
    public void secureStreamTrustsTheSslContextItIsGiven() throws Exception {
        // A server certificate for 127.0.0.1 that only the SDK's SSLConfig made from it trusts.
        File keys = new File(System.getProperty("java.io.tmpdir"), "eid-" + UUID.randomUUID() + ".p12");
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "eid",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start().waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keys), "secret".toCharArray());
        // Once the store is loaded into memory, the file is no longer read.
        keys.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "secret".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source: the server only presents its own
        // certificate.
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // Loading null gives an empty store, which then holds only the server's certificate as a
        // trusted entry.
        trusted.load(null, null);
        trusted.setCertificateEntry("eid", keyStore.getCertificate("eid"));
        ByteArrayOutputStream trustedBytes = new ByteArrayOutputStream();
        trusted.store(trustedBytes, "secret".toCharArray());
        // SSLConfig receives the truststore as a stream, together with its type and password.
        SSLConfig config = new SSLConfig(new ByteArrayInputStream(trustedBytes.toByteArray()), "PKCS12", "secret");

        server.stop();
        // The per-test server is replaced by one that serves TLS, and tearDown then stops this
        // one.
        server = new EidServer().start(serverContext.getServerSocketFactory());
        // Replacing "http" with "wss" in the server address gives the secure WebSocket address on
        // the same host and port.
        StompClient client = new WebSocketClient(server.url().replace("http", "wss"), config.getSslContext(), null).getClient();
        client.connect(Collections.singletonList(new StompHeader("authorization", server.issueToken(false))));
        // The first lifecycle event must be OPENED within 20 seconds, which requires the TLS
        // handshake to accept the server's certificate.
        assertEquals(LifecycleEvent.Type.OPENED, client.lifecycle().timeout(20, TimeUnit.SECONDS).blockingFirst().getType());
    }

    @Test
    public void unknownTokenEndsWithTheApiError() throws Exception {
        // The server knows no such token, so the API call fails before any session is opened.
        VideoIDActivity activity = identify("not-a-token");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Api.CallError", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void deviceWithoutFrontCameraIsRefusedWithTheServersMessage() throws Exception {
        // Only the back camera exists, so the SDK refuses before a session is opened; the error
        // code is spelled as the server sends it.
        VideoSdkTestSupport.cameras(false, true);
        VideoIDActivity activity = identify(server.issueToken(false));
        assertEquals("Camera.InvalidRequeriments", shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT_ERROR_CODE));
        assertEquals(server.message("en", "errors", "Camera.InvalidRequeriments"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.sessions.isEmpty());
    }
}
