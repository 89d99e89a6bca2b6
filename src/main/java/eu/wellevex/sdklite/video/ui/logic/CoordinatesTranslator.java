/*
 * Maps points and quads between two rectangles of different aspect ratios. A Translation computes
 * one uniform scale plus a centring offset from a source size and a destination size. resizePoint
 * applies it to each coordinate as ratio * value + offset, truncated to int, and resizeQuad does
 * this for all four corners.
 */
package eu.wellevex.sdklite.video.ui.logic;

import eu.wellevex.sdklite.video.contract.dto.domain.Point;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.domain.model.Size;

import lombok.Data;

public class CoordinatesTranslator {

    public static Quad resizeQuad(Quad quad, Size source, Size destination, TranslationMode translationMode) {
        return resizeQuad(quad, source.getWidth(), source.getHeight(), destination, translationMode);
    }

    public static Quad resizeQuad(Quad quad, int width, int height, Size destination, TranslationMode translationMode) {
        // One Translation is built per call and shared by all four corners, so they get the same
        // scale and offset.
        Translation translation = new Translation(width, height, destination, translationMode);

        Point p1 = resizePoint(quad.getP1(), translation);
        Point p2 = resizePoint(quad.getP2(), translation);
        Point p3 = resizePoint(quad.getP3(), translation);
        Point p4 = resizePoint(quad.getP4(), translation);

        return new Quad(p1, p2, p3, p4);
    }

    public static Point resizePoint(Point point, Translation translation) {
        // The scale is source/destination, so destination-space coordinates become source-space
        // ones. The int cast truncates toward zero.
        return new Point(
                (int) (translation.getRatio() * point.getX() + translation.getOffsetX()),
                (int) (translation.getRatio() * point.getY() + translation.getOffsetY())
        );
    }

    public enum TranslationMode {
        LANDSCAPE, PORTRAIT
    }

    @Data
    public static final class Translation {

        public final float ratio;
        public final float offsetX;
        public final float offsetY;

        /**
         * With source 1920x1080 and destination 1280x960, sourceRatio 1.78 exceeds 1.33, so ratio
         * = 1920/1280 = 1.5 and offset = (1080 - 1.5*960)/2 = -180. In LANDSCAPE that gives
         * offsetY = -180, and point (100,200) maps to (150,120).
         */
        public Translation(int sourceWidth, int sourceHeight, Size destination, TranslationMode translationMode) {
            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            float destinationRatio = (float) destination.getWidth() / (float) destination.getHeight();

            // The wider aspect decides which side sets the scale. The offset centres the other
            // dimension, and PORTRAIT places that offset on the opposite axis from LANDSCAPE.
            if (sourceRatio > destinationRatio) {
                ratio = (float) sourceWidth / (float) destination.getWidth();
                final float offset = ((float) sourceHeight - ratio * (float) destination.getHeight()) / 2f;
                offsetX = translationMode == TranslationMode.LANDSCAPE ? 0f : offset;
                offsetY = translationMode == TranslationMode.LANDSCAPE ? offset : 0f;
            } else {
                ratio = (float) sourceHeight / (float) destination.getHeight();
                final float offset = ((float) sourceWidth - ratio * (float) destination.getWidth()) / 2f;
                offsetX = translationMode == TranslationMode.LANDSCAPE ? offset : 0f;
                offsetY = translationMode == TranslationMode.LANDSCAPE ? 0f : offset;
            }
        }

    }
}
