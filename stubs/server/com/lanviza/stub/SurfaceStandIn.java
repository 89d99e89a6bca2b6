/*
 * Stand-in for the display's surfaces (SurfaceView) under Robolectric, whose own SurfaceView holder has no surface:
 * once the view is attached and laid out, its holder gets a surface of the view's size (a Bitmap that lockCanvas
 * draws on) and tells its callbacks surfaceCreated and surfaceChanged, as a device does.
 */
package com.lanviza.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    /** A holder whose surface is a Bitmap. */
    public static class Holder extends FakeSurfaceHolder {
        /** The surface's pixels, null while there is no surface. */
        public Bitmap surface;

        @Override
        public Canvas lockCanvas() {
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(android.graphics.Rect dirty) {
            return lockCanvas();
        }
    }

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        view.post(() -> {
            if (holder.surface != null || view.getWidth() == 0 || view.getHeight() == 0) return;
            holder.surface = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks()))
                c.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        });
    }
}
