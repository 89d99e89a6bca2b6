/*
 * Builds a camera overlay by inflating a layout with four corner views and a transparent surface
 * drawn above them, then repaints that surface each time updateOverlay is called. updateOverlay
 * first calls setColor to tint the corners, then locks the surface canvas, clears it, and stacks a
 * colored circle with a letter for the SHARPNESS, GLARE and EXPOSURE indicators before posting the
 * canvas. Both methods index the flags array by Indicators ordinal, so it needs at least four
 * entries. Each constructor runs setupViews first, which fills the corner and holder fields that
 * both methods use.
 */
package com.lanviza.sdk.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.lanviza.sdk.R;

public class CameraOverlayView extends LinearLayout {

	/**
	 * Ordinals index the flags array: SHARPNESS 0, GLARE 1, EXPOSURE 2, RECT 3.
	 */
	static public enum Indicators {
		SHARPNESS,
		GLARE,
		EXPOSURE,
		RECT
	}
	
	public SurfaceHolder surfaceHolder;

	public CameraCornerView bottomRightCorner;

	public CameraCornerView bottomLeftCorner;

	public CameraCornerView topRightCorner;

	public CameraCornerView topLeftCorner;


	
	public CameraOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupViews();
	}

	public CameraOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupViews();
	}

	public CameraOverlayView(Context context) {
		super(context);

		setupViews();
	}

	/**
	 * setup the views by preparing corner views and SurfaceView for indicators
	 */
	public void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.idchecker_camera_overlay, this);

		topLeftCorner = (CameraCornerView) findViewById(R.id.idchecker_camera_overlay_corner_topleft);
		topRightCorner = (CameraCornerView) findViewById(R.id.idchecker_camera_overlay_corner_topright);
		bottomLeftCorner = (CameraCornerView) findViewById(R.id.idchecker_camera_overlay_corner_bottomleft);
		bottomRightCorner = (CameraCornerView) findViewById(R.id.idchecker_camera_overlay_corner_bottomright);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.idchecker_overlay_surface_view);
		// Placing the surface on top, together with the transparent pixel format set below, lets
		// cleared pixels show whatever lies underneath.
		surfaceView.setZOrderOnTop(true);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * set up the color of corners by success of indicators
	 *
	 * @param flags current states of indicators
	 */
	public void setColor(boolean[] flags) {
		// Only the RECT flag decides the corner color; the other three flags affect just the
		// circles.
		int color = flags[Indicators.RECT.ordinal()] ? Color.GREEN : Color.WHITE;

		topLeftCorner.setColor(color);
		topRightCorner.setColor(color);
		bottomLeftCorner.setColor(color);
		bottomRightCorner.setColor(color);
	}

	/**
	 * update the overlay with colored corners and indicators
	 *
	 * @param state state of progress
	 * @param flags current states of indicators
	 */
	public void updateOverlay(int state, boolean[] flags) {

		setColor(flags);

		// lockCanvas returns null when the surface is not ready; the method then returns with the
		// corners already recolored but no circles drawn.
		Canvas canvas = surfaceHolder.lockCanvas();

		if (canvas == null)
			return;

		// CLEAR mode resets every pixel to fully transparent, removing the previous frame instead
		// of painting it over.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		Paint paint = new Paint();
		paint.setStrokeWidth(8.f);

		float radius = 12.f * getResources().getDisplayMetrics().density;
		float offset = 25.f * getResources().getDisplayMetrics().density;

		float x = 0.f + radius;
		float y = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin) + radius + offset;

		// draw all indicators
		for (Indicators i : new Indicators[]{Indicators.SHARPNESS, Indicators.GLARE, Indicators.EXPOSURE}) {
			int index = i.ordinal();
			String letter = "";

			switch (i) {
			case SHARPNESS:
				letter = "S";

				break;
			case GLARE:
				letter = "G";

				break;
			case EXPOSURE:
				letter = "E";

				break;
			}

			if (flags[index])
				paint.setColor(getResources().getColor(R.color.idchecker_indicatorOk));
			else
				paint.setColor(getResources().getColor(R.color.idchecker_indicatorNotOk));

			// Each circle sits one diameter plus offset below the previous one; at density 2,
			// radius is 24 and offset 50, so index 1 is 98 pixels below index 0.
			float y1 = y + 2.f * radius * index + index * offset;

			canvas.drawCircle(x, y1, radius, paint);

			paint.setColor(getResources().getColor(R.color.idchecker_indicatorText));
			// These settings stay on the shared paint for later iterations, while the color is
			// reset before each circle is drawn.
			paint.setStrokeWidth(4.f);
			paint.setTextSize(16.f * getResources().getDisplayMetrics().density);

			Rect bounds = new Rect();
			paint.getTextBounds(letter, 0, letter.length(), bounds);

			// Shifting the x position left by half the text width (in integer division) and the
			// baseline down by half its height centers the letter in the circle, with a further
			// one-dp nudge to the left.
			canvas.drawText(letter, x - bounds.width() / 2 - 1.f * getResources().getDisplayMetrics().density, y1 + bounds.height() / 2, paint);
		}

		surfaceHolder.unlockCanvasAndPost(canvas);
	}
}
