/*
 * Base activity for a camera capture screen. It opens the back camera on resume, ranks picture and
 * preview size pairs, sets focus mode when the surface changes, and pulls preview frames one at a
 * time until a subclass accepts one. Three flags coordinate the asynchronous callbacks:
 * autoFocusRequested blocks overlapping focus calls, focusLocked marks a recent successful focus,
 * and previewCallbackRequested keeps one frame callback pending at most. onPause cancels the
 * pending callback and releases the camera, and nulling camera makes later callbacks return early.
 * Subclasses supply the layout, the preview view id, frame validation and the captured bytes.
 */
package com.lanviza.sdk.camera;

import android.animation.Animator;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.BuildInfo;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.lanviza.sdk.IDChecker;
import com.lanviza.sdk.IDCheckerSDK;
import com.lanviza.sdk.R;
import com.lanviza.sdk.api.IDCheckerWebService;
import com.lanviza.sdk.config.Configuration;
import com.lanviza.sdk.config.Settings;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CameraActivity extends Activity implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, PreviewSurface.SizeCallback
{
    /**
     * Runs delayed work on the thread that created the activity: the help-text fade and the
     * focus-lock timeout.
     */
    public final Handler         handler = new Handler();
    public static final  String  logTag  = CameraActivity.class.getName();

    // AppDynamics build marker
    static
    {
        try
        {
            if (!BuildInfo.appdynamicsGeneratedBuildId_d17adfbf_85c9_4ff3_8277_a1b0a5dafb5b)
            {
                BuildInfo.appdynamicsGeneratedBuildId_d17adfbf_85c9_4ff3_8277_a1b0a5dafb5b = true;
            }
        }
        catch (Throwable ignored)
        {
        }
    }

    public Settings settings;
    public Configuration configuration;

    /**
     * True while an autoFocus call is pending; cleared in onAutoFocus and reset when the surface
     * changes.
     */
    public boolean autoFocusRequested;
    public boolean autoFocusSupported;

    public Camera camera;
    /**
     * Set at the end of onResume and cleared in onPause; requestPreviewFrame does nothing while it
     * is false.
     */
    public boolean cameraStarted;
    /**
     * True while a one-shot preview callback is registered, so a second one is not added and
     * onPause or stopPreview can cancel it.
     */
    public boolean previewCallbackRequested;
    public int previewFormat;

    /**
     * Set by onAutoFocus for five seconds after a successful focus, or fixed true by
     * surfaceChanged when autofocus is unsupported.
     */
    public boolean focusLocked;

    public String guid;
    public IDCheckerWebService webService;

    /**
     * Set through setCameraSize from the ranked list built in getPreferredSizes.
     */
    public Camera.Size previewSize;
    public Camera.Size pictureSize;

    /**
     * Wall-clock milliseconds of the last surfaceCreated call.
     */
    public long surfaceCreatedTime;
    public PreviewSurface previewSurface;

	//////////////////////////////////////////////////////////////////////////////////////////////
	// Abstract methods to be implemented by the concrete realizations of the CameraActivity
	//////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the layout resource id, that is set in the super class to the Activity
     */
    public abstract int getLayoutId();

    /**
     * Returns the id of the preview surface view in the layout
     */
    public abstract int getPreviewViewId();

    /**
     * Returns the captured image bytes
     * @return byte[] the captured image bytes
     */
    public abstract byte[] getCapturedImageBytes();

    /** Helper functions*/

    public File createCaptureFile()
    {
        // Write the image data to a temporary file
        File imageFile = null;
        // Returns null if the temp file cannot be created; if only the write fails, the file is
        // still returned, possibly empty or partial, and the error is just logged.
        try
        {
            imageFile = File.createTempFile("idchecker_capture_resulting_image", ".jpg", getExternalCacheDir());
            final FileOutputStream fos = new FileOutputStream(imageFile);
            try
            {
                fos.write(getCapturedImageBytes());
                fos.flush();
            }
            finally
            {
                // Closed in finally so the stream is released even when getCapturedImageBytes or
                // write throws.
                fos.close();
            }
        }
        catch (final Exception ex)
        {
            Log.e(logTag, CommonUtils.startBuilder("Couldn't create temporary image files: {}\n{}")
                                    .append(ex.getMessage())
                                    .toString());
        }



        return imageFile;
    }

    public void triggerAutoFocus()
    {
        if (this.camera != null && this.autoFocusSupported)
        {
			// Skips the call while one is pending, since only onAutoFocus clears the flag; a
			// throwing autoFocus leaves the flag false so a later tap can retry.
			if(!this.autoFocusRequested)
			{
				// Index 0 of the trace is this method and index 1 its caller, so index 2 names the
				// caller's caller.
				Log.d(logTag, String.format("doAutoFocus is pressed from %s", new Exception().getStackTrace()[2].getMethodName()));
				try
				{
					this.camera.autoFocus(this);
					this.autoFocusRequested = true;
				}
				catch(final Exception ex)
				{
					Log.w(logTag, "autoFocus exception", ex);
				}
			}
        }
    }

    public long getSurfaceCreatedTime()
    {
        return surfaceCreatedTime;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Preview surface callback below
    ///////////////////////////////////////////////////////////////////////////////////////

    public boolean isFrameValid(final byte[] frameData, Camera.Size previewSize)
    {
        // This version rejects every frame, so onPreviewFrame keeps requesting new ones until a
        // subclass overrides it.
        return false;
    }

    @Override
    public List<PreviewSurface.CameraSizeConfiguration> getPreferredSizes(int surfaceWidth, int surfaceHeight)
    {
        // Each missing piece of camera data yields an empty list rather than an exception.
        if (camera == null)
        {
            return Collections.emptyList();
        }

        // Get all the sizes supported by the camera.
        Camera.Parameters p = camera.getParameters();
        if (p == null)
        {
            Log.w(logTag, "parameters == null");
            return Collections.emptyList();
        }

        final List<Camera.Size> supportedPreviewSizes = p.getSupportedPreviewSizes();
        if (supportedPreviewSizes == null)
        {
            Log.w(logTag, "supportedPreviewSizes == null");
            return Collections.emptyList();
        }

        final List<Camera.Size> supportedPictureSizes = p.getSupportedPictureSizes();
        if (supportedPictureSizes == null)
        {
            Log.w(logTag, "supportedPictureSizes == null");
            return Collections.emptyList();
        }

        // Choose best configuration.
        final List<PreviewSurface.CameraSizeConfiguration> sizes = new ArrayList<PreviewSurface.CameraSizeConfiguration>();
        // Pass 0 keeps only pairs with equal aspect ratio, compared by cross-multiplying to avoid
        // division; if none match, pass 1 accepts every pair. For example preview 640x480 with
        // picture 1600x1200 gives 640*1200 = 1600*480 = 768000 and passes, while preview 1280x720
        // with the same picture gives 1536000 against 1152000 and is skipped.
        for (int i = 0; true; i++)
        {

            // Allow != aspect ration on second iteration.
            // Prefer same aspect ratio on first one.
            if (i != 0)
            {
                Log.w(logTag, "Unable to find picture / preview size pair with same aspect ratio");
            }

            for (final Camera.Size previewSize : supportedPreviewSizes)
            {
                for (final Camera.Size pictureSize : supportedPictureSizes)
                {
                    if (i == 0 && previewSize.width * pictureSize.height != pictureSize.width * previewSize.height)
                    {
                        continue;
                    }

                    sizes.add(new PreviewSurface.CameraSizeConfiguration(pictureSize, previewSize));
                }
            }

            // Break if we have configurations.
            if (sizes.size() != 0)
            {
                break;
            }
        }

        // Sorted ascending by score, so the best pair comes first.
        Collections.sort(sizes, createSizeComparator(surfaceWidth, surfaceHeight));
        return sizes;
    }

    @Override
    public void setCameraSize(PreviewSurface.CameraSizeConfiguration config)
    {
        // Only records the pair; this method does not touch Camera.Parameters.
        previewSize = config.previewSize;
        pictureSize = config.pictureSize;
    }

    /**
     * Target pixel counts the comparator scores against; subclasses can override these to favor
     * other sizes.
     */
    public int getTargetPreviewArea()
    {
        return 480000;
    }

    public int getTargetPictureArea()
    {
        return 1920000;
    }

    private Comparator<PreviewSurface.CameraSizeConfiguration> createSizeComparator(final int surfaceWidth, final int surfaceHeight)
    {
        return new Comparator<PreviewSurface.CameraSizeConfiguration>()
        {

            @Override
            public int compare(final PreviewSurface.CameraSizeConfiguration conf1, final PreviewSurface.CameraSizeConfiguration conf2)
            {
                final double s1 = this.scoreOf(conf1);
                final double s2 = this.scoreOf(conf2);
                // Maps the double scores to -1, 0 or 1; equal scores keep their list order because
                // Collections.sort is stable.
                return s1 < s2 ? -1 : s1 > s2 ? 1 : 0;
            }

            // Lower is better: weighted squared errors of aspect ratio, preview area and picture area
            private double scoreOf(final PreviewSurface.CameraSizeConfiguration conf)
            {
                double ratioError = 0;
                // With a zero surface dimension, as onResume passes, the aspect term stays 0 and
                // only the two areas decide.
                if (surfaceWidth * surfaceHeight > 0)
                {
                    double surfaceRatio = (double) surfaceWidth / (double) surfaceHeight;
                    double previewRatio = (double) conf.previewSize.width / (double) conf.previewSize.height;
                    // Relative error against the surface ratio, e.g. surface 1080x1920 (0.5625)
                    // against preview 640x480 (1.333) gives about -1.37.
                    ratioError = (surfaceRatio - previewRatio) / ((double) surfaceWidth / (double) surfaceHeight);
                }

                // Worked example: preview 640x480 gives (307200 - 480000) / 480000 = -0.36,
                // squared 0.1296, weighted 0.8 to about 0.104; a picture whose area is exactly
                // 1920000 adds 0, so with no surface size the score is about 0.104.
                final double previewAreaError = (conf.previewSize.width * conf.previewSize.height - getTargetPreviewArea()) /
                    (double) getTargetPreviewArea();
                final double pictureAreaError = (conf.pictureSize.width * conf.pictureSize.height - getTargetPictureArea()) /
                    (double) getTargetPictureArea();

                final double awspectRatioWeight = 0.7;
                final double previewAreaWeight = 0.8;

                // The picture area term has weight 1, against 0.8 for preview area and 0.7 for
                // aspect ratio, so picture size counts most.
                return pictureAreaError * pictureAreaError + (previewAreaWeight * previewAreaError * previewAreaError +
                    awspectRatioWeight * ratioError * ratioError);
            }
        };
    }

    public Camera openCamera()
    {
        // Opens the first back-facing camera, or returns null on a device without one; subclasses
        // may override this to choose another.
        return Camera.open();
    }

    public void requestPreviewFrame()
    {
    	if(this.cameraStarted && this.camera != null)
    	{
    		if(this.previewCallbackRequested)
    		{
    			Log.w(logTag, "Preview frame was already requested");
    			return;
    		}

    		// Registration happens on the UI thread, and the state is checked again there because
    		// onPause may have released the camera in between.
    		runOnUiThread(new Runnable()
    		{

                @Override
    			public void run()
    			{
    				if(CameraActivity.this.cameraStarted && CameraActivity.this.camera != null)
    				{
    	    			CameraActivity.this.previewCallbackRequested = true;
    					CameraActivity.this.camera.setOneShotPreviewCallback(CameraActivity.this);
    				}
    			}
    		});
    	}
    }

	///////////////////////////////////////////////////////////////////////////////////////
	// AutoFocusCallback functions below
	///////////////////////////////////////////////////////////////////////////////////////

    @Override
	public void onAutoFocus(final boolean success, final Camera camera)
	{
		Log.d(logTag, String.format("onAutoFocus(%b, %s)", success, camera));

		this.focusLocked = success;
		// Clearing the pending flag lets onPreviewFrame go on to frame validation whether or not
		// focus succeeded.
		this.autoFocusRequested = false;
		if(this.focusLocked)
		{
			// A successful lock is dropped after 5000 ms through the handler.
			this.handler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					CameraActivity.this.focusLocked = false;
				}
			}, 5000);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// OnClickListener functions below
	///////////////////////////////////////////////////////////////////////////////////////

    @Override
	public void onClick(final View v)
	{
		// Only taps on the preview surface trigger focus; any other source is logged by its id.
		if(v == this.previewSurface)
		{
			triggerAutoFocus();
		}
		else
		{
			Log.e(logTag, CommonUtils.startBuilder("Invalid click source: ")
            .append(v.getId())
            .toString());
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Activity override functions bellow
	///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        InstrumentationCallbacks.onConfigurationChangedCalled(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        InstrumentationCallbacks.dispatchTouchEventCalled(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy()
    {
        InstrumentationCallbacks.onDestroyCalled(this);
        super.onDestroy();
    }

    @Override
    public void onRestart()
    {
        InstrumentationCallbacks.onRestartCalled(this);
        super.onRestart();
    }

    @Override
    public void onStart()
    {
        InstrumentationCallbacks.onStartCalled(this);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        InstrumentationCallbacks.onStopCalled(this);
        super.onStop();
    }

    @Override
	public void onCreate(final Bundle savedInstanceState)
	{
        InstrumentationCallbacks.onCreateCalled(this, savedInstanceState);
        super.onCreate(savedInstanceState);
		// The layout must be set first so the preview, help-text and logo views can be found.
		setContentView(getLayoutId());

        this.previewSurface = (PreviewSurface) findViewById(getPreviewViewId());
        InstrumentationCallbacks.setOnClickListenerCalled(this.previewSurface, this);
        // Registers this activity for the surface's callbacks and its size negotiation.
        this.previewSurface.callback = this;
        this.previewSurface.sizeCallback = this;
        this.autoFocusRequested = false;
        this.cameraStarted = false;
        this.previewCallbackRequested = false;
        this.settings = IDChecker.getInstance().getSettings();
        // Relies on the intent carrying extras; a null configuration only skips setting the logo.
        configuration = (Configuration)getIntent().getExtras().getSerializable(IDCheckerSDK.EXTRA_CONFIGURATION);

		if(getIntent().getExtras().containsKey(IDCheckerSDK.EXTRA_GUID))
		{
			this.guid = getIntent().getExtras().getString(IDCheckerSDK.EXTRA_GUID);
		}
		else
		{
			Log.e(logTag, String.format("No guid (extra: %s) specified.", IDCheckerSDK.EXTRA_GUID));
			this.setResult(RESULT_CANCELED);
			this.finish();
		}

        this.webService = new IDCheckerWebService(guid);

		// Setup the help text view
        final TextView helpText = (TextView) this.findViewById(R.id.idchecker_help_text);
        if (helpText != null)
        {
            // The help text fades out 5000 ms after creation.
            this.handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    hideHelpText(CameraActivity.this, helpText);
                }

            }, 5000);
        }

        final ImageView logoImage = (ImageView) this.findViewById(R.id.idchecker_custom_logo_image);

        if(configuration != null) {
            // Relies on the logo view being present in the layout whenever a configuration is
            // given.
            logoImage.setImageBitmap(configuration.getLogo());
        }
	}

    @Override
	public void onPause()
	{
		InstrumentationCallbacks.onPauseCalled(this);
        super.onPause();

		// The order is: cancel the pending frame callback, detach the camera from the surface,
		// stop the preview and clear its display, then release. The release has its own try so it
		// still runs when the shutdown steps throw.
		if (this.camera != null)
		{
			try
			{
				if(this.previewCallbackRequested)
				{
					this.camera.setOneShotPreviewCallback(null);
					this.previewCallbackRequested = false;
				}
                this.previewSurface.setCamera(null);
                this.camera.stopPreview();
                this.camera.setPreviewDisplay(null);
            }
            catch (final Exception ex)
            {
                Log.e(logTag, "Shutting down preview", ex);
            }

			try
			{
				this.camera.release();
			}
			catch(final Exception ex)
			{
				Log.e(logTag, "Releasing camera", ex);
			}
			// With camera null, onPreviewFrame, surfaceChanged and stopPreview return without
			// touching the released object.
			this.camera = null;
        }

		this.cameraStarted = false;
     }

    @Override
	public void onPreviewFrame(final byte[] data, final Camera camera)
	{
		// The one-shot callback has now fired, so the flag is cleared before deciding whether to
		// register again.
		this.previewCallbackRequested = false;

		if(this.camera == null)
		{
			return;
		}

		Log.d(logTag, String.format("onPreviewFrame[%b, %b]", this.autoFocusRequested, this.focusLocked));

		// While a focus is pending and not yet locked, the frame is skipped and another is
		// requested. Otherwise a frame that isFrameValid rejects also brings a new request, and an
		// accepted frame ends the loop until requestPreviewFrame is called.
		if(this.autoFocusRequested && !this.focusLocked)
		{
			this.previewCallbackRequested = true;
			this.camera.setOneShotPreviewCallback(this);
		}
        else if (!this.isFrameValid(data, camera.getParameters().getPreviewSize()))
		{
			this.previewCallbackRequested = true;
			this.camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
	public void onResume()
    {
        InstrumentationCallbacks.onResumeCalled(this);
        super.onResume();

        try
        {
            // The camera is opened and attached before sizes are read, because getPreferredSizes
            // needs its parameters and returns an empty list without a camera.
            camera = openCamera();
            previewSurface.setCamera(camera);
            // A zero surface size drops the aspect term, so the pairs are ranked by area alone.
            final List<PreviewSurface.CameraSizeConfiguration> sizes = getPreferredSizes(0, 0);
            previewSurface.preferredSizes = sizes;
            // Size errors are caught on their own so that the preview still starts.
            try
            {
                previewSurface.applyPreferredSize();
                camera.getParameters().getPictureFormat();
            }
            catch (Exception ex)
            {
                Log.w(logTag, "Error setting camera sizes", ex);
            }
            camera.startPreview();
        }
        catch (final Exception ex)
        {
            Log.e(logTag, "Unexpected problem in onResume", ex);
        }

        // Set even when opening failed; requestPreviewFrame also checks camera for null.
        cameraStarted = true;
    }

    public static void hideHelpText(CameraActivity activity, TextView helpText)
    {
        activity.fadeOutHelpText(helpText);
    }

    private void fadeOutHelpText(final TextView helpText)
    {
        // Fades to transparent over 1000 ms, then sets GONE so the view no longer takes layout
        // space.
        helpText.animate().alpha(0.0f).setDuration(1000).setListener(new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationCancel(final Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                helpText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animator animation)
            {

            }

            @Override
            public void onAnimationStart(final Animator animation)
            {

            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // SurfaceHolder.Callback functions below
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
	{
		if(this.camera == null)
		{
			return;
		}

		final Camera.Parameters parameters = this.camera.getParameters();
		if(parameters == null)
		{
			Log.w(logTag, "parameters == null");
			return;
		}

        // Frames passed to onPreviewFrame arrive in this format.
        this.previewFormat = parameters.getPreviewFormat();

        final List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if(supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
        {
        }
        final List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        Log.i(logTag, "Supported focus modes: " + supportedFocusModes);
        // Macro focus is preferred over auto; with neither, autoFocusSupported stays false and
        // triggerAutoFocus does nothing.
        this.autoFocusSupported = false;
        if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO))
        {
            this.autoFocusSupported = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            this.camera.setParameters(parameters);
        }
        else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
        {
            this.autoFocusSupported = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            this.camera.setParameters(parameters);
        }

        // White balance is set in its own try so a device that rejects it keeps the focus mode
        // already applied.
        try
        {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            this.camera.setParameters(parameters);
        }
        catch (final Exception ex)
        {
            Log.w(logTag, ex);
        }

		// Without autofocus the frame counts as already focused, so onPreviewFrame goes straight
		// to validation.
		this.focusLocked = !this.autoFocusSupported;
		this.autoFocusRequested = false;
		// The preview is restarted so the new parameters take effect, then a frame is requested
		// and focus started, which begins the onPreviewFrame loop.
		this.stopPreview();
		this.camera.startPreview();
		this.previewCallbackRequested = true;
		this.camera.setOneShotPreviewCallback(this);
		if(this.autoFocusSupported)
		{
			this.triggerAutoFocus();
		}
	}

    @Override
	public void surfaceCreated(final SurfaceHolder holder)
	{
		this.surfaceCreatedTime = System.currentTimeMillis();
	}

    @Override
	public void surfaceDestroyed(final SurfaceHolder holder)
	{
		this.stopPreview();
	}

    public void stopPreview()
    {
        if (this.camera != null)
        {
            // The pending one-shot callback is cancelled first so no frame arrives after the
            // preview stops.
            if (this.previewCallbackRequested)
            {
                this.camera.setOneShotPreviewCallback(null);
                this.previewCallbackRequested = false;
            }
            this.camera.stopPreview();
        }
    }
}
