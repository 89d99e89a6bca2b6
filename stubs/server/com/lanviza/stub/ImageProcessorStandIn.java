/*
 * Stand-in for the ID checker SDK's native image analysis library (libidchecker_opencv, loaded by
 * com.lanviza.sdk.image.ImageProcessor; not available): its native calls, done in Java on the grey pixels. The
 * document is the bright card on a darker background: the box of the rows and columns that are mostly brighter than
 * the Otsu threshold. Rectangle: wider than high, at least a fifth of the image, clear of its edges. Exposure: the
 * card's mean grey within 70-235. Glare: under 2% burnt-out pixels on the card. Focus: the card's mean gradient of
 * at least 2 grey levels a pixel.
 */
package com.lanviza.stub;

import android.graphics.Rect;

import com.lanviza.sdk.image.ImageProcessResult;
import com.lanviza.sdk.image.ImageProcessor;

import java.util.Arrays;
import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageProcessor.class)
public class ImageProcessorStandIn {
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected void reset() {}

    @Implementation
    protected ImageProcessResult process(int width, int height, byte[] bytes, double compensation) {
        ImageProcessResult result = new ImageProcessResult();
        int threshold = otsu(bytes, width * height);
        int[] rows = new int[height], cols = new int[width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                if ((bytes[y * width + x] & 0xFF) > threshold) { rows[y]++; cols[x]++; }
        int maxRow = Arrays.stream(rows).max().orElse(0), maxCol = Arrays.stream(cols).max().orElse(0);
        int l = 0, r = width - 1, t = 0, b = height - 1;
        while (l < r && cols[l] < maxCol / 2) l++;
        while (r > l && cols[r] < maxCol / 2) r--;
        while (t < b && rows[t] < maxRow / 2) t++;
        while (b > t && rows[b] < maxRow / 2) b--;
        Rect rect = new Rect(l, t, r + 1, b + 1);
        result.setDocumentRectangle(Collections.singletonList(rect));
        result.setRectEdges(Arrays.asList(rect.left, rect.top, rect.right, rect.bottom));

        long sum = 0, burnt = 0, gradient = 0;
        for (int y = t; y <= b; y++)
            for (int x = l; x <= r; x++) {
                int v = bytes[y * width + x] & 0xFF;
                sum += v;
                if (v >= 250) burnt++;
                if (x < r) gradient += Math.abs(v - (bytes[y * width + x + 1] & 0xFF));
                if (y < b) gradient += Math.abs(v - (bytes[(y + 1) * width + x] & 0xFF));
            }
        long area = (long) rect.width() * rect.height();
        double mean = sum / (double) area;
        result.setFocusValue(gradient / (double) area);
        result.setRectOK(rect.width() > rect.height() && area * 5 >= (long) width * height
                && l > 0 && t > 0 && r < width - 1 && b < height - 1);
        result.setExposureOK(mean >= 70 && mean <= 235);
        result.setGlareOK(burnt * 50 < area);
        result.setFocusOK(result.getFocusValue() >= 2.0);
        result.setShouldCapture(result.isRectOK() && result.isExposureOK() && result.isGlareOK() && result.isFocusOK());
        return result;
    }

    /** Otsu's threshold of the grey levels. */
    static int otsu(byte[] bytes, int n) {
        int[] hist = new int[256];
        for (int i = 0; i < n; i++) hist[bytes[i] & 0xFF]++;
        double total = 0;
        for (int i = 0; i < 256; i++) total += i * (double) hist[i];
        double sumB = 0, best = -1;
        int wB = 0, threshold = 127;
        for (int i = 0; i < 256; i++) {
            wB += hist[i];
            if (wB == 0 || wB == n) continue;
            sumB += i * (double) hist[i];
            double mB = sumB / wB, mF = (total - sumB) / (n - wB);
            double between = (double) wB * (n - wB) * (mB - mF) * (mB - mF);
            if (between > best) { best = between; threshold = i; }
        }
        return threshold;
    }
}
