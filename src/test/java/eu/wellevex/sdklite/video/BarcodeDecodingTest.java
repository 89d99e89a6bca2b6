package eu.wellevex.sdklite.video;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.ResultScanFrame;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Feature;
import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult;
import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult;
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
import eu.wellevex.sdklite.video.simulatemodules.extension.Kotlin_helpKt;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper.BarcodeFeatureMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** V4: barcode (MRZ in a PDF417) decoding of a scanned camera frame, as a scan frame request asks. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodingTest {
    private static final String MRZ = "IDLVAPA1234567<12345678901<<<<8001014M3001012LVA<<<<<<<<<<<4BERZINS<<JANIS<<<<<<<<<<<<<<<<<";
    private static final int WIDTH = 640, HEIGHT = 480;

    private final BarcodeDecoderImp decoder = new BarcodeDecoderImp(VideoIDBaseService.hintsMap, new ReaderMapper(),
            new PictureResultMapper(0.17f), new PreviewResultMapper(0.17f),
            new PictureBinaryBitmapMapper(), new PreviewBinaryBitmapMapper());

    /** An NV21 preview frame with the code drawn at (x, y), or a white frame. */
    private static PreviewImage frame(String text, int x, int y) throws Exception {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 255);
        if (text != null) {
            BitMatrix code = new PDF417Writer().encode(text, BarcodeFormat.PDF_417, 400, 160);
            for (int row = 0; row < code.getHeight(); row++) {
                for (int column = 0; column < code.getWidth(); column++) {
                    if (code.get(column, row)) nv21[(y + row) * WIDTH + x + column] = 0;
                }
            }
        }
        return new PreviewImage(nv21, WIDTH, HEIGHT, 0);
    }

    private static Map<String, ScanFrameRequested.Feature> requested(ScanFrameRequested.Roi roi) {
        return Collections.singletonMap("mrz", new ScanFrameRequested.Feature("PDF_417", roi));
    }

    @Test
    public void mrzBarcodeOfAFrameIsDecodedIntoTheScanFrameAnswer() throws Exception {
        Map<String, ScanFrameRequested.Feature> requested = requested(null);
        Map<BarcodeType, Area> features = new BarcodeFeatureMapper().map(requested);
        List<DecoderResult> results = decoder.run(features, frame(MRZ, 100, 150)).blockingGet();

        ResultScanFrame answer = Kotlin_helpKt.transformReaderResult(requested, new ReaderResult(new byte[0], results, 1), 90, 500);
        Feature mrz = answer.getScans().getFeatures().get("mrz");
        assertEquals("PDF_417", mrz.getType());
        assertEquals(MRZ, mrz.getData().getText());
    }

    @Test
    public void aRequestedAreaIsSearchedAloneAndReportedInFrameCoordinates() throws Exception {
        Map<BarcodeType, Area> features = new BarcodeFeatureMapper().map(requested(new ScanFrameRequested.Roi(60, 120, 500, 260)));
        DecoderResult result = decoder.run(features, frame(MRZ, 100, 150)).blockingGet().get(0);

        assertEquals(MRZ, result.getDecode());
        assertTrue(result.getBarcodeArea().getX() >= 60);
    }

    @Test
    public void aFrameWithoutTheBarcodeGivesNothingUntilTheCallersTimeout() throws Exception {
        decoder.run(new BarcodeFeatureMapper().map(requested(null)), frame(null, 0, 0))
                .timeout(1, TimeUnit.SECONDS).test().await().assertError(TimeoutException.class);
    }
}
