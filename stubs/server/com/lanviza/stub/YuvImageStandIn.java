/*
 * Stand-in for the platform's native JPEG encoder of android.graphics.YuvImage, which Robolectric does not have:
 * turns the NV21 region into colour pixels (BT.601) and writes it with Bitmap.compress.
 */
package com.lanviza.stub;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvImage.class)
public class YuvImageStandIn {
    /**
     * Every image is read as NV21 and the format argument is ignored, unlike the platform's
     * YuvImage, which also encodes YUY2.
     */
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        int[] px = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int lum = (yuv[offsets[0] + y * strides[0] + x] & 0xFF) - 16;
                int c = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[c] & 0xFF) - 128, u = (yuv[c + 1] & 0xFF) - 128;
                int r = CameraStandIn.clamp((298 * lum + 409 * v + 128) >> 8);
                int g = CameraStandIn.clamp((298 * lum - 100 * u - 208 * v + 128) >> 8);
                int b = CameraStandIn.clamp((298 * lum + 516 * u + 128) >> 8);
                px[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        return Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
