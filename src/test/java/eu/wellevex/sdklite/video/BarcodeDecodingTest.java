/*
 * Checks that the SDK reads a PDF417 barcode holding an MRZ. One test runs VideoIDActivity for
 * document type 112 while ShadowSceneCamera prints the MRZ on the card, and expects the completed
 * session to carry it. The other tests call BarcodeDecoderImp directly on synthetic 640x480 NV21
 * preview frames. Their features come from BarcodeFeatureMapper mapping a scan frame request's
 * "mrz" feature, and the decoder's stream yields a list of DecoderResult, or nothing before the
 * caller's timeout when no code is present.
 */
package eu.wellevex.sdklite.video;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import eu.wellevex.ShadowSceneCamera;
import eu.wellevex.VideoSdkTestSupport;
import eu.wellevex.sdk.videoid.VideoIDActivity;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested;
import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult;
import eu.wellevex.sdklite.video.domain.model.Area;
import eu.wellevex.sdklite.video.domain.model.BarcodeType;
import eu.wellevex.sdklite.video.domain.model.PreviewImage;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;
import eu.wellevex.sdklite.video.simulatemodules.decoder.BarcodeDecoderImp;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureBinaryBitmapMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureResultMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewBinaryBitmapMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewResultMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.ReaderMapper;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper.BarcodeFeatureMapper;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;
import eu.wellevex.stub.EidServer;
import eu.wellevex.stub.VideoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Barcode (MRZ in a PDF417) decoding of a scanned camera frame, as the eID service's scan frame request asks. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodingTest {
    private static final String MRZ = "IDLVAPA1234567<12345678901<<<<8001014M3001012LVA<<<<<<<<<<<4BERZINS<<JANIS<<<<<<<<<<<<<<<<<";
    private static final int WIDTH = 640, HEIGHT = 480, LV_ID_CARD = 112;

    /**
     * Uses the service's shared hintsMap with the reader, result and binary bitmap mappers; both
     * result mappers get 0.17f.
     */
    private final BarcodeDecoderImp decoder = new BarcodeDecoderImp(VideoIDBaseService.hintsMap, new ReaderMapper(),
            new PictureResultMapper(0.17f), new PreviewResultMapper(0.17f),
            new PictureBinaryBitmapMapper(), new PreviewBinaryBitmapMapper());

    /** An NV21 preview frame with the code drawn at (x, y), or a white frame. */
    private static PreviewImage frame(String text, int x, int y) throws Exception {
        // NV21 is a full Y plane followed by interleaved chroma at half resolution in both
        // directions: 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 is neutral chroma, so the frame carries no colour.
        Arrays.fill(nv21, (byte) 128);
        // Luma 255 across the first WIDTH*HEIGHT bytes makes the frame white.
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 255);
        if (text != null) {
            // The loops use the matrix's own width and height rather than assuming 400x160.
            BitMatrix code = new PDF417Writer().encode(text, BarcodeFormat.PDF_417, 400, 160);
            for (int row = 0; row < code.getHeight(); row++) {
                for (int column = 0; column < code.getWidth(); column++) {
                    // Each dark module sets luma to 0 at row y+row and column x+column of the Y
                    // plane. There is no bounds check, so the caller must keep the code inside the
                    // frame: with x=100, a 400-wide code ends at column 499.
                    if (code.get(column, row)) nv21[(y + row) * WIDTH + x + column] = 0;
                }
            }
        }
        return new PreviewImage(nv21, WIDTH, HEIGHT, 0);
    }

    private static Map<String, ScanFrameRequested.Feature> requested(ScanFrameRequested.Roi roi) {
        // A single "mrz" feature of format PDF_417 with the given region, which may be null.
        return Collections.singletonMap("mrz", new ScanFrameRequested.Feature("PDF_417", roi));
    }

    /** In a session, the eID service asks for the MRZ barcode of an ID card's back; the SDK reads it from the camera's frame. */
    @Test
    @Config(shadows = ShadowSceneCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mrzBarcodeOfTheIdCardsBackIsReadInTheSession() throws Exception {
        EidServer server = new EidServer().start();
        ActivityController<VideoIDActivity> controller = null;
        try {
            VideoSdkTestSupport.cameras(true, true);
            // Set after cameras(), because cameras() resets barcode to null.
            ShadowSceneCamera.barcode = MRZ;
            controller = Robolectric.buildActivity(VideoIDActivity.class,
                    VideoSdkTestSupport.intent(VideoIDActivity.class, server, server.issueToken(false), LV_ID_CARD)).setup();
            VideoIDActivity activity = controller.get();
            VideoSdkTestSupport.waitFor(activity, activity::isFinishing, 30000);
            VideoSession session = server.completedSession(shadowOf(activity).getResultIntent().getStringExtra(VideoBaseActivity.RESULT));
            // The session's mrz is what the SDK decoded from the barcode in the camera's JPEG.
            assertEquals(MRZ, session.mrz);
        } finally {
            if (controller != null) controller.pause().stop().destroy();
            server.stop();
        }
    }

    @Test
    public void aRequestedAreaIsSearchedAloneAndReportedInFrameCoordinates() throws Exception {
        // The requested region encloses the point (100, 150) where the code is drawn.
        Map<BarcodeType, Area> features = new BarcodeFeatureMapper().map(requested(new ScanFrameRequested.Roi(60, 120, 500, 260)));
        DecoderResult result = decoder.run(features, frame(MRZ, 100, 150)).blockingGet().get(0);

        assertEquals(MRZ, result.getDecode());
        // An x of at least 60 means the area is reported in whole-frame coordinates. The code
        // starts at x=100, so an x measured from the region's left edge would be about 40.
        assertTrue(result.getBarcodeArea().getX() >= 60);
    }

    @Test
    public void aFrameWithoutTheBarcodeGivesNothingUntilTheCallersTimeout() throws Exception {
        // A white frame with no region gives the decoder nothing to emit, so only the 1 second
        // timeout ends the stream, with a TimeoutException.
        decoder.run(new BarcodeFeatureMapper().map(requested(null)), frame(null, 0, 0))
                .timeout(1, TimeUnit.SECONDS).test().await().assertError(TimeoutException.class);
    }
}
