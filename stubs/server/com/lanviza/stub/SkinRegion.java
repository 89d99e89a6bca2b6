/*
 * Part of the stand-ins for face detection (FaceDetectorStandIn, on the device) and face matching (IdCheckServer):
 * finds a face as the bounding box of skin-coloured pixels, and reduces a face to an 8x8 pattern of light and dark
 * cells inside its oval, which two photos of one face share.
 */
package com.lanviza.stub;

public final class SkinRegion {
    public final int left, top, right, bottom;
    /** Share of skin pixels in the box (an oval face fills about 0.78). */
    public final float fill;

    SkinRegion(int left, int top, int right, int bottom, float fill) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom; this.fill = fill;
    }

    public int width() { return right - left; }

    public int height() { return bottom - top; }

    /** A common RGB skin rule. */
    public static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b;
    }

    /** The face in ARGB pixels (row by row), or null when there is no skin region of at least 1% of the image. */
    public static SkinRegion find(int[] argb, int width, int height) {
        int[] rows = new int[height], cols = new int[width];
        int total = 0;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                if (isSkin(argb[y * width + x])) { rows[y]++; cols[x]++; total++; }
        if (total < width * height / 100) return null;
        int l = 0, r = width - 1, t = 0, b = height - 1;
        while (l < r && cols[l] < 3) l++;
        while (r > l && cols[r] < 3) r--;
        while (t < b && rows[t] < 3) t++;
        while (b > t && rows[b] < 3) b--;
        float fill = total / (float) ((r - l + 1) * (b - t + 1));
        return new SkinRegion(l, t, r + 1, b + 1, Math.min(1f, fill));
    }

    /** 64 cells of the face oval: 0 where a feature (eye, mouth) darkens it below 85% of the median cell, 1 elsewhere, -1 outside the oval. */
    public int[] pattern(int[] argb, int width) {
        double[] sum = new double[64];
        int[] n = new int[64];
        double cx = (left + right) / 2.0, cy = (top + bottom) / 2.0, rx = width() / 2.0, ry = height() / 2.0;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++) {
                double dx = (x + 0.5 - cx) / rx, dy = (y + 0.5 - cy) / ry;
                if (dx * dx + dy * dy > 0.8) continue;
                int p = argb[y * width + x];
                int cell = (y - top) * 8 / height() * 8 + (x - left) * 8 / width();
                sum[cell] += (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF)) / 3.0;
                n[cell]++;
            }
        double[] means = new double[64];
        int used = 0;
        for (int i = 0; i < 64; i++) if (n[i] > 0) means[used++] = sum[i] / n[i];
        double[] sorted = java.util.Arrays.copyOf(means, used);
        java.util.Arrays.sort(sorted);
        double median = used == 0 ? 0 : sorted[used / 2];
        int[] bits = new int[64];
        for (int i = 0; i < 64; i++) bits[i] = n[i] == 0 ? -1 : sum[i] / n[i] < 0.85 * median ? 0 : 1;
        return bits;
    }

    /**
     * Share of the cells that both patterns hold and that agree, for the best of the eight turns and mirrorings of
     * the second pattern (a camera photo may be turned against the document's).
     */
    public static double similarity(int[] a, int[] b) {
        double best = 0;
        for (int t = 0; t < 8; t++) {
            int both = 0, same = 0;
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++) {
                    int u = (t & 1) == 0 ? x : 7 - x, v = (t & 2) == 0 ? y : 7 - y;
                    int bi = (t & 4) == 0 ? v * 8 + u : u * 8 + v;
                    if (a[y * 8 + x] >= 0 && b[bi] >= 0) { both++; if (a[y * 8 + x] == b[bi]) same++; }
                }
            if (both > 0) best = Math.max(best, same / (double) both);
        }
        return best;
    }
}
