package com.zalmeto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.lanviza.sdk.IdCheckRig;
import com.lanviza.sdk.api.ResponseHandler;
import com.lanviza.sdk.config.Configuration;
import com.lanviza.stub.IdCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperianTest {
    IdCheckServer server;
    Activity app;
    Experian sdk = new Experian();

    @Before
    public void setUp() throws Exception {
        server = IdCheckRig.startServer();
        // These are the credentials init must give for authentication to succeed; the second test
        // passes a different password.
        server.addAutoDocAccount("docs-user", "docs-pass");
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        Configuration.setServiceUrl(null);
    }

    @Test
    public void autoDocSearchSendsTheDocumentImageAndGetsTheResult() throws Exception {
        sdk.init(app, "docs-user", "docs-pass");
        sdk.startAutoDocRequest("customer-77", ProductCode.AutoDocFullScan, AutoDocType.Passport);
        // Authentication completes on other threads, so the main looper runs until it succeeds.
        IdCheckRig.waitUntil(Experian::isAuthenticated);

        String mrz = IdCheckRig.mrz("KORHONEN", "MATTI", "XA7654321", "851124", "M", "310630");
        Experian.addAutoDocImage(IdCheckRig.jpeg(IdCheckRig.document(mrz)), ImageSide.Front);
        String[] reply = new String[1];
        Experian.finishAutoDocRequest(new ResponseHandler() {
            @Override
            public void onError(int requestId, Exception ex) {
                reply[0] = "error " + ex;
            }

            @Override
            public void onResponse(int requestId, String responseBody) {
                reply[0] = responseBody;
            }

            // Progress is ignored; only the final body or an error fills reply.
            @Override
            public void onProgress(int requestId, int bytes, int total) {
            }
        });
        IdCheckRig.waitUntil(() -> reply[0] != null);

        assertTrue(reply[0], reply[0].contains("<Result>Pass</Result>"));
        IdCheckServer.Search search = server.searches.get(0);
        assertEquals("customer-77", search.yourReference);
        // The enum values reach the server as codes: AutoDocFullScan as DocID_Full, Passport as P,
        // and a front image under the key FP.
        assertEquals("DocID_Full", search.productCode);
        assertEquals("P", search.typeOfDocument);
        assertEquals("[FP]", search.images.keySet().toString());
        assertEquals("XA7654321", search.document.documentNumber);
    }

    @Test
    public void wrongPasswordLeavesTheSdkUnauthenticatedAndRefusesTheScan() {
        sdk.init(app, "docs-user", "wrong");
        sdk.startAutoDocRequest("customer-77", ProductCode.AutoDocBasic, AutoDocType.IDCard);
        // Waits for authentication to complete rather than succeed, since with a wrong password it
        // never succeeds.
        IdCheckRig.waitUntil(() -> Experian.autoDocService.isAuthenticationCompleted());

        assertFalse(Experian.isAuthenticated());
        try {
            sdk.startAutoDocScan(app);
            fail("scan started without authentication");
        } catch (IllegalStateException e) {
            assertEquals("Experian SDK is not authenticated.", e.getMessage());
        }
        // The refused scan sent no search to the server.
        assertTrue(server.searches.isEmpty());
    }
}
