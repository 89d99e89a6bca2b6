package com.lanviza.sdk.camera;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * bridge to allow start and stop face detection of OS
 */
public class FaceDetectorBridge {

	public interface BridgeListener {
		void onFaceDetection(Rect rect, int score, Camera camera);
	}

	public final BridgeListener listener;
	
	public FaceDetectorBridge(BridgeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Must be called before startDetection for detected faces to reach the listener.
	 */
	public void setListener(Camera mCamera) {
		mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
			@Override
			public void onFaceDetection(Camera.Face[] faces, Camera camera) {
				if (listener != null) {
					// Each face is forwarded as its own call, and an empty array produces none.
					for (Camera.Face mFace : faces) {
						listener.onFaceDetection(mFace.rect, mFace.score, camera);
					}
				}
			}
		});
	}

	/**
	 * start face detection
	 * @param mCamera - initialized camera
	 */
	public void startDetection(Camera mCamera) {
		mCamera.startFaceDetection();
	}

	/**
	 * stop face detection
	 * @param mCamera - initialized camera
	 */
	public void stopDetection(Camera mCamera) {
		mCamera.stopFaceDetection();
		mCamera.setFaceDetectionListener(null);
	}
}
