package com.lanviza.sdk.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * ViewGroup wrapping a SurfaceView for camera preview
 *
 * it lays out the preview according to the aspect ratio of the preview size
 */
public class PreviewSurface extends ViewGroup implements SurfaceHolder.Callback {

	public static final String TAG = PreviewSurface.class.getName().toString();

	public static interface SizeCallback {
		/**
		 * called when preview size for video and picture taking is set
		 * @param cameraSizes
		 */
		public void setCameraSize(CameraSizeConfiguration cameraSizes);

		/**
		 * ask for list of recommended sizes for camera
		 * @param width - width in pixels of window
		 * @param height - height in pixels of window
		 * @return list of preferred configurations in Android Friendly format
		 */
		public List<CameraSizeConfiguration> getPreferredSizes(int width, int height);
	}

	public static class CameraSizeConfiguration {
		public CameraSizeConfiguration(Size pictureSize, Size previewSize) {
			this.pictureSize = pictureSize;
			this.previewSize = previewSize;
		}

		public Size pictureSize, previewSize;

		@SuppressLint("DefaultLocale")
		@Override
		public String toString() {
			return String.format("CameraSizeConfiguration [pictureSize=%dx%d, previewSize=%dx%d]", pictureSize.width, pictureSize.height, previewSize.width, previewSize.height);
		}
	}

	public SurfaceView surfaceView;
	public SurfaceHolder surfaceHolder;
	/* SurfaceHolder.Callback from parent */
	public SurfaceHolder.Callback callback;
	public Size previewSize;
	public SizeCallback sizeCallback;

	public List<CameraSizeConfiguration> preferredSizes;
	public Camera camera;

	public PreviewSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurfaceView(context);
	}

	public PreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurfaceView(context);
	}

	public PreviewSurface(Context context) {
		super(context);
		initSurfaceView(context);
	}

	/** initialize internal SurfaceView and SurfaceHolder
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void initSurfaceView(Context context) {
		surfaceView = new SurfaceView(context);
		addView(surfaceView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Camera preview needs push buffers on older Android releases, and newer ones set the type
		// themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {

		// Reacts to every layout pass. Child 0 is the SurfaceView added in initSurfaceView.
		if (getChildCount() > 0) {
			final View child = getChildAt(0);
			final int width = right - left;
			final int height = bottom - top;

			int previewWidth = width;
			int previewHeight = height;

			// Uses the applied size first, then the first preferred one, then the view's own size.
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			} else if (preferredSizes != null && preferredSizes.size() > 0) {
				previewWidth = preferredSizes.get(0).previewSize.width;
				previewHeight = preferredSizes.get(0).previewSize.height;
			}
			
			if (previewSize == null)
				Log.w(TAG, String.format("mPreviewSize == null, assuming %dx%d", previewWidth, previewHeight));
			else
				Log.d(TAG, String.format("mPreviewSize = %dx%d", previewSize.width, previewSize.height));

			// Center the child SurfaceView within the parent.
			if ((width < height) == (previewWidth < previewHeight)) {
				// Swaps when view and preview orientation match. Afterwards previewWidth lies
				// along the view's height and previewHeight along its width.
				int tmp = previewHeight;
				previewHeight = previewWidth;
				previewWidth = tmp;
			}
			// Fills the view and crops the overflow on both sides equally. Example: view 1080x1920
			// with preview 1440x1080 gives 1555200 < 2073600, so the child is 1080*1920/1440 =
			// 1440 wide, laid out from -180 to 1260.
			if (width * previewWidth < height * previewHeight) {
				final int scaledChildWidth = previewHeight * height / previewWidth;
				final int ww = (width - scaledChildWidth) / 2;
				child.layout(ww, 0, (width + scaledChildWidth) / 2, height);
				Log.d(TAG, String.format("layout in: %d %d %d %d", left, top, right, bottom));
				Log.d(TAG, String.format("layout out %d %d %d %d", ww, 0, (width + scaledChildWidth) / 2, height));
			} else {
				final int scaledChildHeight = previewWidth * width / previewHeight;
				final int hh = (height - scaledChildHeight) / 2;
				child.layout(0, hh, width, (height + scaledChildHeight) / 2);
				Log.d(TAG, String.format("layout in: %d %d %d %d", left, top, right, bottom));
				Log.d(TAG, String.format("layout out %d %d %d %d", 0, hh, width, (height + scaledChildHeight) / 2));
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// We purposely disregard child measurements because act as a
		// wrapper to a SurfaceView that centers the camera preview instead
		// of stretching it.

		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// preferredSizes is recomputed on every measure. applyPreferredSize reads it, so it stays
		// null until a measure with a sizeCallback has run.
		if (sizeCallback != null)
			preferredSizes = sizeCallback.getPreferredSizes(width, height);
		else
			if (camera != null)
				Log.w(TAG, "onMeasure: no mSizeCallback");
	}

	/**
	 * set initialized Camera object (can cause camera to be reloaded)
	 * @param camera initialized Camera object
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (this.camera != null) {
			requestLayout();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Sizes are applied before the parent's callback runs, so the parent sees the new
		// configuration.
		if (camera != null) {
			applyPreferredSize();
		}

		if (this.callback != null) {
			callback.surfaceChanged(holder, format, w, h);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				// Attaches the preview when the surface appears after the camera was set.
				// switchCamera covers a surface that already exists.
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}

		if (this.callback != null) {
			this.callback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.callback != null) {
			this.callback.surfaceDestroyed(holder);
		}
	}

	/**
	 * switch camera, reset
	 * @param mCurrentCamera - initialized camera
	 */
	@SuppressLint("NewApi")
	public void switchCamera(Camera mCurrentCamera) {
		// Triggers a relayout, then attaches the current holder instead of waiting for
		// surfaceCreated.
		setCamera(mCurrentCamera);

		try {
			mCurrentCamera.setPreviewDisplay(surfaceHolder);
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}

		applyPreferredSize();
	}

	/**
	 * apply first size that does not raise an exception
	 */
	@SuppressLint("NewApi")
	public void applyPreferredSize() {
		// Tries configurations in list order and stops at the first one the camera accepts. An
		// empty list only reaches the error log below.
		if (preferredSizes == null) {
			Log.w(TAG, "applyPreferredSize: no preferred sizes yet");
			return;
		}
		for (CameraSizeConfiguration cameraSizeConfiguration : preferredSizes) {
			try {
				// Fresh parameters are fetched on each attempt, so a rejected size is not carried
				// into the next try.
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(cameraSizeConfiguration.previewSize.width, cameraSizeConfiguration.previewSize.height);
				parameters.setPictureSize(cameraSizeConfiguration.pictureSize.width, cameraSizeConfiguration.pictureSize.height);
				requestLayout();
				camera.setParameters(parameters);
				// Recorded only after setParameters succeeds, so onLayout keeps using the last
				// accepted size.
				previewSize = cameraSizeConfiguration.previewSize;
				Log.i(TAG, String.format("camera sizes set to %s", cameraSizeConfiguration));
				if (sizeCallback != null)
					sizeCallback.setCameraSize(cameraSizeConfiguration);
				return;
			} catch (Exception exception) {
				Log.w(TAG, String.format("Cannot set camera size %s", cameraSizeConfiguration), exception);
			}
		}
		Log.e(TAG, String.format("Unable to set a preview size, preferred sizes are %s", preferredSizes));
	}
}
