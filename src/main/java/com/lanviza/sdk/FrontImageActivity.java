/*
 * Runs a front-camera capture screen that guides the user to fit their face into a target oval and
 * takes the picture by itself once the detected face has matched the oval on enough consecutive
 * frames. Faces come either from android.media.FaceDetector run on each preview frame in
 * isFrameValid, or from the camera's own detection through a FaceDetectorBridge in
 * onFaceDetection. Both paths end in drawOverlay, which draws, focuses, counts stable frames and
 * fires takePicture. The captured JPEG triggers a chain of two uploads, the intent's face bitmap
 * as request 4 and then the picture as request 3, whose parsed response becomes the activity
 * result.
 */
package com.lanviza.sdk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.lanviza.sdk.api.ResponseHandler;
import com.lanviza.sdk.api.response.FacelinkResponse;
import com.lanviza.sdk.api.response.IDCheckerResponseParser;
import com.lanviza.sdk.api.response.Response;
import com.lanviza.sdk.camera.CameraActivity;
import com.lanviza.sdk.camera.FaceDetectorBridge;

import java.io.ByteArrayOutputStream;

/**
 * Serves as the JPEG callback of takePicture, the handler for both uploads and the listener for
 * bridge face detections.
 */
public class FrontImageActivity extends CameraActivity implements
		Camera.PictureCallback, ResponseHandler, FaceDetectorBridge.BridgeListener {
	
	/**
	 * Under this key onCreate reads the bitmap that is shown in the image view and sent as the
	 * first upload.
	 */
	public static final String INTENT_EXTRA_FACE_BITMAP = "faceBitmap";
	
	public static final int MAX_FACES = 10;
	public static final String TAG = FrontImageActivity.class.getName();
	
	/**
	 * Non-null only from onPictureTaken until the pass-photo response, an error or onStop
	 * dismisses it; onProgress ignores updates while it is null.
	 */
	public ProgressDialog progressDialog;
	public Bitmap faceBitmap;
	/**
	 * Holds the captured JPEG until the document upload answers and the second upload sends it.
	 */
	public byte[] pictureData;
	public ImageView imageView;
	public SurfaceView overlayView;
	public SurfaceHolder overlayHolder;
	
	public FaceDetector faceDetector; 
	public int frameWidth, frameHeight;
	/**
	 * Counts consecutive oval matches once focus is locked; any miss and every shot reset it to 0.
	 */
	public int stableFrameCount;
	
	/**
	 * Switch to use the camera's own face detection instead of FaceDetector.
	 */
	public boolean useNewDetection = false;
	public FaceDetectorBridge detectorBridge;
	
	/**
	 * Field initializers run in order, so useNewDetection is still false here, giving 2 frames and
	 * a tolerance of 0.12.
	 */
	public int requiredStableFrames = useNewDetection ? 5 : 2;
	/**
	 * Tolerance is a fraction of the face rectangle's width or height, used by matchesOval.
	 */
	public float matchTolerance = useNewDetection ? 0.09f : 0.12f;
	
	/**
	 * Lets the anonymous OK listener in onError reach the camera field.
	 */
	public static Camera getCamera(FrontImageActivity activity) {
		return activity.camera;
	}
	
	/**
	 * Decodes to RGB_565, the config FaceDetector requires, and crops around the most confident
	 * face: 3 eye distances wide and 4.2 tall, starting 1.5 left of and 2 above the eye midpoint,
	 * clipped to the bitmap, then shrunk to fit 300x400. Example: midpoint (400,300), eye distance
	 * 100 gives left 250, top 100, 300x420; height over 400 sets scale 400/420, so the result is
	 * about 286x400. Returns null when no face is found or the crop is empty.
	 */
	public static Bitmap extractFaceFromDocument(byte[] bitmapBytes) {
		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, bmpOptions);
		
		// FaceDetector asks for an even width... so in this case make odd-width bitmaps one less
		if (bitmap.getWidth() % 2 == 1) {
			// Dropping the last pixel column keeps the rest of the image and makes the width even.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
		}
		
		Log.d(TAG, "extractFace: " + bitmap.getWidth() + " x " + bitmap.getHeight());
		FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		int found = detector.findFaces(bitmap, faces);
		
		if (found == 0) {
			Log.i(TAG, "extractFace: found is 0");
			return null;
		}
		
		// find the face with maximum confidence
		FaceDetector.Face face = null;
		double highestConf = Double.MIN_VALUE;
		for (int i=0; i<found; i++) {
			if (faces[i].confidence() > highestConf) {
				face = faces[i];
				highestConf = face.confidence();
			}
		}
		// A weak face is only logged; it is still cropped and returned.
		if (face.confidence() < 0.3) {
			Log.w(TAG, String.format("extractFace: confidence is %.4f", face.confidence()));
		}
		
		PointF midPoint = new PointF();
		face.getMidPoint(midPoint);
		float eyesDistance = face.eyesDistance();
		
		// Left and top are clamped at 0, and width and height are limited to what remains of the
		// bitmap so createBitmap stays inside it.
		int left = Math.max(0, (int)(midPoint.x - 1.5f * eyesDistance));
		int top = Math.max(0, (int)(midPoint.y - 2.0f * eyesDistance));
		int width = Math.min(bitmap.getWidth() - left, (int)(3.0f * eyesDistance));
		int height = Math.min(bitmap.getHeight() - top, (int)(4.2f * eyesDistance));
		
		if (width < 1 || height < 1) {
			Log.w(TAG, String.format("extractFace: non-positive width (%d) and/or height (%d)", width, height));
			return null;
		}
		
		float scale = 1f;
		// Taking the smaller ratio keeps both limits; the scale never exceeds 1, so small faces
		// are not enlarged.
		if (width > 300) { scale = Math.min(1f, 300f/width); } // 300x400 (w x h)
		if (height > 400) { scale = Math.min(scale, 400f/height); }
		
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap faceBitmap = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, true);
		
		return faceBitmap;
	}

	@Override
	public int getLayoutId() {
		return R.layout.idchecker_activity_front;
	}

	@Override
	public byte[] getCapturedImageBytes() {
		return pictureData;
	}

	@Override
	public int getPreviewViewId() {
		return R.id.idchecker_camera_view;
	}
	
	/**
	 * Opens the first front-facing camera that opens without error, logging and skipping failures;
	 * when new detection is on, the bridge is attached before the camera is returned. With no
	 * usable front camera it falls back to the superclass.
	 */
	@Override
	public Camera openCamera() {
		int numCams = Camera.getNumberOfCameras();
		for (int i=0; i<numCams; ++i) {
			try {
			  Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			  Camera.getCameraInfo(i, cameraInfo);
			  if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				Camera camera = Camera.open(i);
				if (useNewDetection) {
					getDetectorBridge().setListener(camera);
				}
			    return camera;
			  }
			} catch (Exception e) {
				Log.w(TAG, "Camera.open(int) is problematic", e);
			}
		}
		
		Log.e(TAG, "Camera.open(int) didn't succeed once");
		return super.openCamera(); // failover
	}
	
	/**
	 * Focus counts as locked whatever success is, so drawOverlay then counts stable frames instead
	 * of refocusing again.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		focusLocked = true;
		autoFocusRequested = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On top and transparent, the overlay lets the preview show through wherever drawOverlay
		// clears the canvas.
		overlayView = (SurfaceView)findViewById(R.id.idchecker_overlay_view);
		overlayView.setZOrderOnTop(true);
		overlayHolder = overlayView.getHolder();
		overlayHolder.setFormat(PixelFormat.TRANSPARENT);
		
		imageView = ((ImageView)findViewById(R.id.idchecker_image_view));
		
		Intent intent = getIntent();
		faceBitmap = (Bitmap) intent.getParcelableExtra(INTENT_EXTRA_FACE_BITMAP);

		imageView.setImageBitmap(faceBitmap);
		
		stableFrameCount = 0;
		
		Log.i(TAG, useNewDetection ? "Using NEW face detection" : "Using OLD face detection");
	}

	/**
	 * Ignored once the camera has stopped; otherwise the progress dialog is closed and a
	 * connection dialog offers a choice. Cancel ends with RESULT_CANCELED; OK restarts the preview
	 * and detection in the current mode, so the face has to match again before another shot.
	 */
	@Override
	public void onError(int reqID, Exception ex) {
		Log.w(TAG, String.format("onError(%d, %s)", reqID, ex));
		Log.d(TAG, "", ex);
		
		if (!cameraStarted) return;
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FrontImageActivity.this.setResult(RESULT_CANCELED);
				FrontImageActivity.this.finish();
			}
		};
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Preview is restarted because taking a picture stops it.
				FrontImageActivity.getCamera(FrontImageActivity.this).startPreview();
				if (useNewDetection) {
					detectorBridge.setListener(camera);
					detectorBridge.startDetection(camera);
				} else {
					FrontImageActivity.this.requestPreviewFrame();
				}
			}
		};

		ResultDisplayer.show(this, R.string.idchecker_dlg_connection_problem,
				R.string.idchecker_dlg_connection_problem_msg, cancelListener, okListener);
	}

	/**
	 * Camera face rectangles use coordinates from -1000 to 1000, so subtracting from 1000 maps
	 * them into 0..2000 and swaps and mirrors the axes; hence the 2000x2000 frame. Example:
	 * (-200,-300,200,300) with fudge 100 becomes (700,700,1300,1300). Scores below 50 are dropped.
	 */
	@Override
	public void onFaceDetection(Rect rect, int score, Camera camera) {
		if (!useNewDetection) return;
		if (score < 50) return;
		
		Log.d(TAG, String.format("facerect %d %d %d %d", rect.left, rect.top, rect.right, rect.bottom));
		
		// flip the camera coordinates and widen the face by a quarter on both sides
		int fudge = rect.width() / 4;
		Rect flippedRect = new Rect(1000 - rect.bottom, 1000 - rect.right - fudge,
							1000 - rect.top, 1000 - rect.left + fudge);
		drawOverlay(flippedRect, 2000, 2000);
	}

	/**
	 * The face upload goes out first as request 4; its response in onResponse starts request 3
	 * with these bytes.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		pictureData = data;
		// upload the document face first; the picture follows once it is done
		webService.uploadDocumentPhoto(faceBitmap, 4, this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgressNumberFormat(null);
		progressDialog.setProgress(0);
		progressDialog.setMessage(getString(R.string.idchecker_uploading_progress));
		
		progressDialog.show();
	}
	
	/**
	 * Both uploads share one bar of twice the reported max. Example: max 100 and request 3 at 40
	 * show 140 of 200; request 4 moves only the first half.
	 */
	@Override
	public void onProgress(int httpReqID, int progress, int max) {
		if (progressDialog == null) {
			return;
		}
		int realMax = max*2; // both uploads share one bar
		int realProgress = progress;
		if (httpReqID == 3) { // the pass photo is the second upload and fills the second half
			realProgress += max;
		}
		progressDialog.setMax(realMax);
		progressDialog.setProgress(realProgress);
	}
	
	/**
	 * Negative request ids are not logged. Request 3 ends the screen with its parsed result plus
	 * match details for a FacelinkResponse, and request 4 starts the second upload; other ids are
	 * ignored.
	 */
	@Override
	public void onResponse(int httpReqID, String body) {
		if (httpReqID >= 0) {
			Log.d(TAG, String.format("onResponse(%d, %s)", httpReqID, body));
		}
		if (httpReqID == 3) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			Log.v(TAG, "PASSPHOTO body: " + body);
			Response resp = IDCheckerResponseParser.parseResponse(body);
			
			Intent data = new Intent();
			data.putExtra(IDCheckerSDK.KEY_IS_SUCCESS, resp.isSuccess());
			data.putExtra(IDCheckerSDK.KEY_ERROR_CODE, resp.getErrorCode());
			data.putExtra(IDCheckerSDK.KEY_ERROR_DESCRIPTION, resp.getErrorDescription());
			
			if (resp instanceof FacelinkResponse) {
				FacelinkResponse fResp = (FacelinkResponse)resp;
				data.putExtra(IDCheckerSDK.EXTRA_MATCH_TYPE, fResp.getMatchType());
				data.putExtra(IDCheckerSDK.EXTRA_MATCH_DESCRIPTION, fResp.getMatchDescription());
			}
			
			// The result carries the capture file as its data URI.
			data.setData(Uri.fromFile(createCaptureFile()));
			setResult(RESULT_OK, data);
			finish();
		} else if (httpReqID == 4) {
			Log.v(TAG, "DOCPHOTO body: " + body);
			
			webService.uploadPassPhoto(pictureData, 3, this);
		}
	}
	
	/**
	 * Dismissing here keeps the dialog from outliving the visible activity.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * In new mode, detection starts once the surface has a size; if that throws, the screen falls
	 * back to per-frame detection and needs 3 stable frames. In old mode, the detector is cleared
	 * so isFrameValid builds one for the next frame size.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
		if (camera == null) return;
		
		if (useNewDetection) {
			try {
				getDetectorBridge().startDetection(camera);
			} catch (Exception e) {
				Log.e(TAG, "Failed to start face detection, reverting to OLD detection");
				Log.d(TAG, "", e);
				useNewDetection = false;
				requiredStableFrames = 3;
				detectorBridge = null;
			}
		} else {
			faceDetector = null;
		}
	}
	
	/**
	 * Called when the preview is created, *BEFORE* the first call to surfaceChanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		if (camera != null) {
			// show the preview in portrait
			try {
				camera.setDisplayOrientation(90);
			} catch (Exception ex) {
				Log.w(TAG, "Cannot rotate display orientation of camera.", ex);
			}
		}
	}

    /**
     * Each edge of the face may differ from the oval's matching edge by at most the tolerance,
     * relative to the face's width or height. Example: a face 200 wide with tolerance 0.12 allows
     * 24 pixels on the left and right edges.
     */
    private boolean matchesOval (RectF face, RectF oval) {
        float maxThreshold = matchTolerance;
        if (Math.abs(face.left - oval.left) / face.width() > maxThreshold)
            return false;
        if (Math.abs(face.top - oval.top) / face.height() > maxThreshold)
            return false;
        if (Math.abs(face.right - oval.right) / face.width() > maxThreshold)
            return false;
        if (Math.abs(face.bottom - oval.bottom) / face.height() > maxThreshold)
            return false;
        Log.d(TAG, String.format("We like " +
            "(%.2f, %.2f, %.2f, %.2f)[%.2fx%.2f] with " +
            "(%.2f, %.2f, %.2f, %.2f)[%.2fx%.2f]",
            face.left, face.top, face.right, face.bottom, face.width(), face.height(),
            oval.left, oval.top, oval.right, oval.bottom, oval.width(), oval.height()));
        return true;
    }

    /**
     * Scales the face from frame to canvas coordinates, draws it in green and the target oval in
     * white, then steps the capture logic. A match first triggers autofocus when it is supported
     * and focus is not locked; later matches count up to requiredStableFrames and take the
     * picture. A null canvas returns before any counting.
     */
    private void drawOverlay (Rect face, int frameWidth, int frameHeight) {
        Canvas canvas = overlayHolder.lockCanvas();
        if (canvas == null) {
            Log.e(TAG, "canvas == null");
            return;
        }

		// clears the canvas
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setARGB(127, 127, 255, 127);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7);

        // Example: a 2000x2000 frame on a 1080x1920 canvas gives scaleX 0.54 and scaleY 0.96.
        float scaleX = canvas.getWidth() / (float)frameWidth;
        float scaleY = canvas.getHeight() / (float)frameHeight;
        RectF scaledRect = null;
        if (face != null) {
            scaledRect = new RectF(face);
            scaledRect.left *= scaleX;
            scaledRect.right *= scaleX;
            scaledRect.top *= scaleY;
            scaledRect.bottom *= scaleY;
            canvas.drawOval(scaledRect, paint);
        }

        // draw ideal face oval
        paint.setARGB(127, 255, 255, 255);
        // Target oval spans 15% to 85% of the canvas width and 10% to 80% of its height.
        RectF oval = new RectF(canvas.getWidth() * 0.15f, canvas.getHeight() * 0.10f,
                               canvas.getWidth() * 0.85f, canvas.getHeight() * 0.80f);
        canvas.drawOval(oval, paint);

        // draw
        overlayHolder.unlockCanvasAndPost(canvas);

        if (scaledRect != null && matchesOval(scaledRect, oval)) {
            if (!focusLocked && autoFocusSupported) {
                Log.d(TAG, String.format("Focusing (%b %b)", focusLocked, autoFocusSupported));
                triggerAutoFocus();
            } else {
                stableFrameCount += 1;
                if (stableFrameCount >= requiredStableFrames) {
                    Log.i(TAG, "Taking picture");
                    stableFrameCount = 0;
					// Stopping detection keeps further callbacks from firing a second shot; the OK
					// path in onError starts it again.
					if (useNewDetection) detectorBridge.stopDetection(camera);
                    camera.takePicture(null, null, this);
                }
            }
        } else {
            stableFrameCount = 0;
        }
    }

    /**
     * Converts the preview frame to JPEG and then to an RGB_565 bitmap for FaceDetector. Returns
     * false for every frame; capture only happens through takePicture in drawOverlay.
     */
    @Override
    public boolean isFrameValid (byte[] frame, android.hardware.Camera.Size size) {
        // perform the bitmap work...

        YuvImage yuvImage = new YuvImage(frame, previewFormat,
                previewSize.width, previewSize.height, null);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, outStream);
        byte[] jpegBytes = outStream.toByteArray();

        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, bmpOptions);

        // scaling: shrink to 240 pixels height
        float targetHeight = 240;
        float scale = targetHeight / bitmap.getHeight();

        // rotate, mirror and scale the frame with one matrix
        final Matrix matrix = new Matrix();
        // Maps (x,y) to (-scale*y, -scale*x), which transposes the frame and scales it;
        // createBitmap moves the result back to the origin. Example: 640x480 gives scale 0.5 and a
        // 240x320 bitmap.
        float[] matrixValues = { 0, -scale, 0, -scale, 0, 0, 0, 0, 1 };
        matrix.setValues(matrixValues);
        Bitmap transposedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Log.d(TAG, String.format("Bitmap is %dx%d", transposedBitmap.getWidth(), transposedBitmap.getHeight()));

        if (!useNewDetection) {
			// A FaceDetector is fixed to one size, so it is rebuilt only when the frame size
			// changes.
			if (faceDetector == null || frameWidth != transposedBitmap.getWidth() || frameHeight != transposedBitmap.getHeight()) {
				faceDetector = new FaceDetector(transposedBitmap.getWidth(), transposedBitmap.getHeight(), 10);
				frameWidth = transposedBitmap.getWidth();
				frameHeight = transposedBitmap.getHeight();
			}

			FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
			int found = faceDetector.findFaces(transposedBitmap, faces);

            Rect rect = null;
            // The last face above 0.40 confidence is kept, so with several faces the later one
            // wins. Its rectangle is 2 eye distances wide and 3.1 tall, from 1.1 above the
            // midpoint.
            for (int i = 0; i != found; ++i) {
                FaceDetector.Face face = faces[i];
                if (face.confidence() < 0.40f) {
                    Log.d(TAG, String.format("Ingoring face with confidence %.4f", face.confidence()));
                    continue;
                }
                PointF midPoint = new PointF ();
                face.getMidPoint(midPoint);

                float fd = face.eyesDistance();
                rect = new Rect((int)(midPoint.x - fd),
                                        (int)(midPoint.y - 1.1f * fd),
                                        (int)(midPoint.x + fd),
                                        (int)(midPoint.y + 2.0f * fd));
            }
            // With no accepted face, rect stays null; only the target oval is drawn and the stable
            // count resets.
            drawOverlay(rect, transposedBitmap.getWidth(), transposedBitmap.getHeight());
        }
        // all processing done trigger the next image
        requestPreviewFrame();
		
		return false;
    }

    @Override
	public int getTargetPictureArea() {
        // 1280 x 720
        return 921600;
    }

	/**
	 * Built on first use; surfaceChanged clears it when falling back to old detection.
	 */
	private FaceDetectorBridge getDetectorBridge() {
		if (detectorBridge == null) {
			detectorBridge = new FaceDetectorBridge(this);
		}
		return detectorBridge;
	}
}
