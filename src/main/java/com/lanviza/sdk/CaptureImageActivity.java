/*
 * Runs a camera capture screen that hands preview frames to a background ImageProcessThread,
 * lights overlay indicators from each analysis result, and takes a picture once the document
 * rectangle and quality checks pass or the user presses the capture button. The CaptureState field
 * gates this loop: isFrameValid hands frames to the thread only in PROCESSING, processComplete
 * chooses between refocusing, capturing or waiting, and onPictureTaken starts post-processing
 * whose completion fills the image buffers. For easy-onboard captures it then starts a web session
 * if no guid exists and uploads the image with request id 2; the ResponseHandler callbacks fill
 * the result intent and finish the activity.
 */
package com.lanviza.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.lanviza.sdk.api.IDCheckerWebService;
import com.lanviza.sdk.api.ResponseHandler;
import com.lanviza.sdk.camera.CameraActivity;
import com.lanviza.sdk.camera.CameraOverlayView;
import com.lanviza.sdk.image.ImageProcessResult;
import com.lanviza.sdk.task.ImageProcessThread;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * The CaptureImageActivity sets up the camera for us and gives us picture data
 * to manipulate and display to the client.
 *
 */
public class CaptureImageActivity extends CameraActivity implements Camera.PictureCallback, ResponseHandler
                                                                , ImageProcessThread.ImageProcessListener {

    /** Logtag */
    public static final String LOG_TAG = CaptureImageActivity.class.getName();

    /** Overlay of preview camera  */
    public CameraOverlayView overlayView;

    /** Button for capturing manually */
    public Button button;

    /** Result to send back */
    public Intent resultIntent;

    /** Result code */
    public int resultCode;

    /** Set when the user pressed the capture button */
    public boolean captureRequested;

    /** Color image data from post processing. */
    public byte[] colorImageData;

    /** Black and white version of the image. */
    public byte[] bwImageData;

    /** True if this capture is a EasyOnboard operation */
    public boolean easyOnboard;

    /** Progress Dialog so we can have a nice means of interacting with the user */
    public ProgressDialog progressDialog;

    /** Thread that will perform image processing */
    public ImageProcessThread imageProcessThread;

    /** Time after which the manual capture button is shown */
    public Long processDeadline;

    /** State of capture that camera is in */
    public enum CaptureState {
        /**
         * INITIAL lasts until the first frame arrives, PROCESSING lets frames be analysed,
         * FOCUSING pauses analysis until autofocus completes, CAPTURING stops analysis while a
         * picture is taken, and DONE is not assigned anywhere in this class.
         */
        INITIAL,
        PROCESSING,
        FOCUSING,
        CAPTURING,
        DONE
    }

    /** State that camera is in */
    public CaptureState state;

    /** State of each overlay indicator that is to be displayed */
    public boolean[] indicatorStates;

    @Override
    public boolean isFrameValid(byte[] data, Camera.Size size) {

        // Frames that arrive while the camera is not started are rejected before any state
        // changes, so a late frame cannot restart analysis.
        if (!cameraStarted) {
            Log.i(LOG_TAG, "Not active");
            return false;
        }

        // The first frame moves INITIAL to PROCESSING; any other state, such as FOCUSING or
        // CAPTURING, rejects the frame.
        if (state == CaptureState.INITIAL) {
            state = CaptureState.PROCESSING;
            updateOverlay(-268435457);
        } else if (state != CaptureState.PROCESSING) {
            Log.i(LOG_TAG, "Not processing");
            return false;
        }

        // Only one frame is analysed at a time; frames that arrive while the thread is busy are
        // dropped rather than queued.
        if (imageProcessThread.isProcessing()) {
            Log.i(LOG_TAG, "Already processing");
            return false;
        }

        // While autofocus is supported and a focus request is still outstanding, frames are
        // skipped so that none is analysed mid-focus.
        if (autoFocusSupported && autoFocusRequested) {
            return false;
        }

        imageProcessThread.startProcess(data);
        return true;
    }

    @Override
    public void triggerAutoFocus() {
        super.triggerAutoFocus();
        // The state moves to FOCUSING only if the superclass call left a focus request pending and
        // analysis was running, so a click during capture does not change the state.
        if (autoFocusRequested && state == CaptureState.PROCESSING) {
            state = CaptureState.FOCUSING;
            updateOverlay(-268468480);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera cam) {
        super.onAutoFocus(success, cam);
        if (!cameraStarted) return;

        // PROCESSING resumes only once the focus request has been cleared and this activity was
        // the one waiting in FOCUSING.
        if (autoFocusRequested || state != CaptureState.FOCUSING) {
            return;
        }

        state = CaptureState.PROCESSING;
        updateOverlay(-268435457);
    }

    private boolean hasWaitedLongEnough() {
        // True once more than 5000 ms have passed since the preview surface was created;
        // processComplete uses it to prefer one refocus before auto-capturing.
        return (System.currentTimeMillis() - getSurfaceCreatedTime()) > 5000;
    }

    /**
     * Runs after each analysed preview frame and chooses between capturing, refocusing or
     * analysing more frames. When the camera is running, it always ends with requestPreviewFrame.
     */
    @Override
    public void processComplete() {
        if (!cameraStarted) return;

        // A null result means nothing could be judged from this frame, so the next frame is
        // requested and indicators keep their previous values.
        ImageProcessResult result = imageProcessThread.getProcessResult();
        Log.d(LOG_TAG, String.format("result is %s", result));

        if (result == null) {
            requestPreviewFrame();
            return;
        }

        // Copies each quality check into indicatorStates by the indicator's ordinal; the array was
        // sized from Indicators.values() in onCreate, so every ordinal fits.
        for (CameraOverlayView.Indicators i : CameraOverlayView.Indicators.values()) {
            switch (i) {
            case SHARPNESS:
                indicatorStates[i.ordinal()] = result.isFocusOK();
                break;
            case GLARE:
                indicatorStates[i.ordinal()] = result.isGlareOK();
                break;
            case RECT:
                indicatorStates[i.ordinal()] = result.isRectOK();
                break;
            case EXPOSURE:
                indicatorStates[i.ordinal()] = result.isExposureOK();
                break;
            }
        }

        // Only the first detected rectangle is used, in preview coordinates.
        Rect rect = result.getDocumentRectangle().get(0);

        // The rectangle is rejected if it starts off-frame, is not wider than tall, or is under a
        // fifth of the preview in either direction; for a 640x480 preview it must be at least 128
        // wide and 96 high.
        if (rect.left < 0
                || rect.top < 0
                || rect.width() <= rect.height()
                || rect.width() < previewSize.width / 5
                || rect.height() < previewSize.height / 5) {
            // With no usable rectangle, a manual capture still proceeds and crops to the full
            // picture size.
            if (captureRequested) {
                state = CaptureState.CAPTURING;
                imageProcessThread.setDocumentRectangle(new Rect(0, 0, pictureSize.width, pictureSize.height));
            }
        } else if (captureRequested || (result.isEverythingOK() && !autoFocusRequested)) {
            // An automatic capture with all checks OK is replaced by one refocus after 5 seconds
            // if focus can be triggered and is not locked; triggerAutoFocus then moves the state
            // to FOCUSING, so neither branch below runs and further frames are rejected until
            // focus completes.
            if (hasWaitedLongEnough() && !captureRequested && autoFocusSupported && !focusLocked) {
                triggerAutoFocus();
            } else {
                state = CaptureState.CAPTURING;
                Rect focusedRegion = new Rect(rect);
                // Scales the preview rectangle into picture coordinates; with a 640x480 preview
                // and a 2560x1920 picture both scales are 4.0, so a left edge of 100 becomes 400.
                double xScale = pictureSize.width / (double) previewSize.width;
                double yScale = pictureSize.height / (double) previewSize.height;

                focusedRegion.left *= xScale;
                focusedRegion.top *= yScale;
                focusedRegion.right *= xScale;
                focusedRegion.bottom *= yScale;

                imageProcessThread.setDocumentRectangle(focusedRegion);
                Log.d(LOG_TAG, String.format("Take image now %s", focusedRegion));
                updateOverlay(-285147392);
            }
        }

        if (state == CaptureState.CAPTURING) {
            // This activity receives the JPEG in onPictureTaken; later frames are turned away by
            // isFrameValid because the state is now CAPTURING.
            camera.takePicture(null, null, this);
        } else if (state == CaptureState.PROCESSING) {
            updateOverlay(-268435457);

            // The 15-second deadline starts on the first frame analysed in PROCESSING; after it
            // passes, every further such frame shows the manual capture button on the UI thread.
            if (processDeadline == null) {
                processDeadline = System.currentTimeMillis() + 15000;
            } else if (processDeadline != null && processDeadline < System.currentTimeMillis()) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        button.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        // The next frame is requested on every path where the camera is running, including after
        // takePicture, because isFrameValid does the filtering.
        requestPreviewFrame();
    }

    /**
     * Overlay changes are posted to the UI thread because processComplete and the autofocus
     * callbacks may run elsewhere; the flags are passed through to the view unchanged.
     */
    private void updateOverlay(final int flags) {
        runOnUiThread(new Runnable() {
            public void run() {
                overlayView.updateOverlay(flags, indicatorStates);
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(LOG_TAG, String.format("surfaceChanged(%s %d %d %d)", holder, format, width, height));
        super.surfaceChanged(holder, format, width, height);
        // Passes previewSize, as it stands after the superclass handles the change, to the
        // processing thread.
        imageProcessThread.setPreviewSize(previewSize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.idchecker_activity_capture;
    }

    @Override
    public byte[] getCapturedImageBytes() {
        // Null until postProcessComplete has stored the colour image.
        return colorImageData;
    }

    @Override
    public int getPreviewViewId() {
        return R.id.idchecker_camera_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, since the layout views, configuration and guid used below
        // come from it.
        super.onCreate(savedInstanceState);

        overlayView = (CameraOverlayView) findViewById(R.id.idchecker_camera_overlay_view);
        InstrumentationCallbacks.setOnClickListenerCalled(overlayView, this);

        this.button = (Button) findViewById(R.id.idchecker_button);
        InstrumentationCallbacks.setOnClickListenerCalled(this.button, this);
        processDeadline = null;
        captureRequested = false;

        resultIntent = new Intent();
        // The result starts out as cancelled; only a completed capture or a parsed upload response
        // changes it to RESULT_OK.
        resultCode = Activity.RESULT_CANCELED;

        state = CaptureState.INITIAL;

        easyOnboard = getIntent().getBooleanExtra(IDCheckerSDK.EXTRA_EASY_ONBOARD, false);

        // The processing thread reports back through the ImageProcessListener methods of this
        // activity, processComplete and postProcessComplete.
        imageProcessThread = new ImageProcessThread(this, configuration);

        indicatorStates = new boolean[CameraOverlayView.Indicators.values().length];

        // A guid already known to the activity is passed back in the result, and the start-session
        // step is skipped later.
        if (guid != null && guid.length() > 0) {
            resultIntent.putExtra(IDCheckerSDK.EXTRA_GUID, guid);
        }
        resultIntent.putExtra(IDCheckerSDK.EXTRA_EASY_ONBOARD, easyOnboard);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only flags the thread to stop; results that arrive afterwards are ignored by the
        // cameraStarted checks.
        imageProcessThread.setStopping(true);
    }

    /** Call back for onClick method */
    @Override
    public void onClick(View v) {
        if (v == previewSurface) {
            triggerAutoFocus();
        } else if (v == overlayView) {
            triggerAutoFocus();
        } else if (v == button) {
            // A manual capture takes effect on the next processComplete, which captures even if
            // the quality checks fail.
            updateOverlay(-285212417);
            captureRequested = true;
        } else {
            Log.e(LOG_TAG, "Invalid click source: " + v.getId());
        }
    }

    /** Show a progress dialog on the given activity */
    public static void showProgressFor(CaptureImageActivity captureImageActivity, int progressTextId) {
        // Static entry point that lets anonymous listener classes open the dialog on a given
        // activity.
        captureImageActivity.showProgressDialog(progressTextId);
    }

    /** Show a progress dialog */
    private void showProgressDialog(int progressTextId) {
        // A new dialog replaces any previous reference each time; it cannot be cancelled by the
        // user, so it is closed only by the code paths that dismiss it or by onStop.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setMessage(this.getString(progressTextId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Callback when there is a picture taken from the camera */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (!cameraStarted) return;
        // The preview is stopped before post-processing so that no further frames are analysed.
        stopPreview();

        imageProcessThread.startPostProcess(data);
        showProgressDialog(R.string.idchecker_storing_picture);
    }

    /** Complete postprocessing of image */
    @Override
    public void postProcessComplete() {
        if (!cameraStarted) return;

        // Both buffers are read before the capture file is created and its URI is placed in the
        // result.
        colorImageData = imageProcessThread.getResultingColorImageData();
        bwImageData = imageProcessThread.getResultingBWImageData();

        resultIntent.setData(Uri.fromFile(createCaptureFile()));

        this.runOnUiThread(new Runnable() {
            public void run() {
                // An easy-onboard capture without a guid first starts a session; onResponse stores
                // the returned guid and then calls finishCapture.
                if (easyOnboard && guid == null) {
                    progressDialog.setMessage(CaptureImageActivity.this.getString(R.string.idchecker_uploading_progress));
                    webService.startSession(settings, CaptureImageActivity.this);
                } else {
                    finishCapture();
                }
            }
        });
    }

    /** Finish off capture */
    public void finishCapture() {

        // Easy onboard keeps the activity open and uploads; otherwise the result is returned at
        // once with the file URI.
        if (easyOnboard) {
            progressDialog.setMessage(CaptureImageActivity.this
                    .getString(R.string.idchecker_uploading_progress));
            uploadImage();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            resultCode = Activity.RESULT_OK;
            CaptureImageActivity.this.setResult(resultCode, resultIntent);
            CaptureImageActivity.this.finish();
        }
    }

    /** Upload a file if this was an easy onboard session */
    private void uploadImage() {

        // The configuration decides whether the colour or black-and-white image is uploaded; both
        // uploads use request id 2, which onResponse, onError and onProgress match on.
        if (configuration.getShouldNotConvertToBWImage()) {
            webService.easyOnboard(colorImageData, 2, this);
        } else {
            webService.easyOnboard(bwImageData, 2, this);
        }

    }

    /** Handle onStop event */
    @Override
    public void onStop() {
        super.onStop();

        // Dismissing here keeps the dialog from staying attached to a stopped activity; later
        // callbacks check for null before using it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Handle error from server */
    @Override
    public void onError(final int requestId, Exception ex) {

        Log.w(LOG_TAG, "WebService exception");
        Log.d(LOG_TAG, "", ex);

        // Once the camera has stopped, errors are only logged and no dialog is shown.
        if (!cameraStarted) return;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        ResultDisplayer.show(this, R.string.idchecker_dlg_connection_problem,
                R.string.idchecker_dlg_connection_problem_msg,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        CaptureImageActivity.this.setResult(Activity.RESULT_CANCELED);
                        CaptureImageActivity.this.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A retry repeats the failed step chosen by requestId; the finish-upload
                        // retry does not reopen a progress dialog.
                        switch(requestId) {
                        case IDCheckerWebService.START_REQUEST_ID: // start session retry
                            showProgressFor(CaptureImageActivity.this, R.string.idchecker_uploading_progress);
                            webService.startSession(settings, CaptureImageActivity.this);
                            break;
                        case IDCheckerWebService.FINISH_REQUEST_ID: // finish strong id upload retry
                            getWebService(CaptureImageActivity.this).finishStrongIdUpload(false, null);
                            break;
                        case 2: // upload retry
                            showProgressFor(CaptureImageActivity.this, R.string.idchecker_uploading_progress);
                            uploadImageFor(CaptureImageActivity.this);
                            break;
                        }
                    }

                });
    }

    /**
     * Helper function to perform uploads
     * @param captureImageActivity Currently active capture image activity
     */
    public static void uploadImageFor(CaptureImageActivity captureImageActivity) {
        captureImageActivity.uploadImage();
    }

    @Override
    public void onProgress(int requestId, int progress, int maxProgress) {
        // Don't show progress for non-upload requests
        if (requestId != 2) return;

        if (progressDialog != null) {
            Log.d(LOG_TAG, "Got progress update. " + progress + " of " + maxProgress);
            progressDialog.setMax(maxProgress);
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Get the relevant web service object
     * @param captureImageActivity Currently active capture image activity
     * @return Returns the web service object for the given {@code captureImageActivity}
     */
    public static IDCheckerWebService getWebService(CaptureImageActivity captureImageActivity) {
        return captureImageActivity.webService;
    }

    @Override
    public void onResponse(int requestId, String response) {

        if (!cameraStarted) return;

        // The progress dialog stays open after a start-session response because the upload follows
        // on it.
        if (requestId != IDCheckerWebService.START_REQUEST_ID) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        if (requestId == IDCheckerWebService.START_REQUEST_ID) {
            try {
                JSONTokener jsonTokener = new JSONTokener(response);
                // The start response body is read as a single JSON value, expected to be a string
                // guid; a parse failure leaves guid unchanged and finishCapture still runs.
                guid = (String)jsonTokener.nextValue();
            } catch (JSONException e) {
                Log.e(LOG_TAG,
                        "An error occured while extracting the GUID from the json in the result body.");
                Log.d(LOG_TAG, "", e);
            }

            if (guid != null && guid.length() > 0) {
                resultIntent.putExtra(IDCheckerSDK.EXTRA_GUID, guid);
            }

            finishCapture();
            return; // We don't finish the activity!
        } else if (requestId == 2) {
            Log.d(LOG_TAG, "Got json data:" + response);
            try {
                // A parsed upload response is stored as an IDCDocument with RESULT_OK; on a JSON
                // error resultCode keeps its earlier value, RESULT_CANCELED unless already
                // changed.
                JSONObject json = new JSONObject(response);

                IDCDocument document = new IDCDocument(json);

                resultIntent.putExtra(IDCheckerSDK.EXTRA_DOCUMENT, document);
                resultCode = Activity.RESULT_OK;
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Json problem");
                Log.d(LOG_TAG, "", e);
            }
        } else if (requestId != IDCheckerWebService.FINISH_REQUEST_ID) {
            // Unknown request ids are logged and the activity stays open.
            Log.w(LOG_TAG, String.format("Unknown requestId %d", requestId));
            return;
        }

        // Reached for upload and finish-upload responses; a finish response returns whatever
        // resultCode was already set.
        CaptureImageActivity.this.setResult(resultCode, resultIntent);
        CaptureImageActivity.this.finish();
    }
}
