package com.lanviza.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;

import com.lanviza.sdk.api.response.SettingsConfigResponse;
import com.lanviza.sdk.config.Settings;

/**
 * Singleton front end to {@link IDCheckerSDK}.
 */
public class IDChecker extends IDCheckerSDK {
	
	public static IDChecker instance;
	
	/**
	 * Created on the first call. Later calls return the same object unless instance is reassigned.
	 */
	public static IDChecker getInstance() {
		if(instance==null) {
			instance = new IDChecker();
		}
		return instance;
	}
	
	// Initialization
	@Override
	public void initializeSDK(Context context, Settings settings, Callback<SettingsConfigResponse> cb) {
		super.initializeSDK(context,settings,cb);
	}
	
	// Calls which cause other Activities to start.
	
	/**
	 * Starts the document capture for the given user reference.
	 * The alternative forms below take a Fragment.
	 */
	public void startDocumentScan(Activity parent, String appUserRef, boolean easyOnboardEnabled) {
		// The result comes back to the parent's onActivityResult with request code
		// REQUEST_DOCUMENT_SCAN.
		startScanActivity(parent,appUserRef,easyOnboardEnabled);
	}

	/**
	 * Use this form if you use Fragments (methods differ in type of Fragment parameter)
	 */
	public void startDocumentScan(Fragment parent, String appUserRef, boolean easyOnboardEnabled) {
		startScanFromFragment(parent,appUserRef,easyOnboardEnabled);
	}
	
	/**
	 * The Fragment must be attached, because the intent is built from its getActivity().
	 */
	public void startDocumentScan(androidx.fragment.app.Fragment parent, String appUserRef, boolean easyOnboardEnabled) {
		startScanFromFragment(parent,appUserRef,easyOnboardEnabled);
	}

	/**
	 * Starts the face link capture, matching against the given face image.
	 */
	public void startFaceLink(Activity parent, String appUserRef, Bitmap face) {
		// The result comes back with request code REQUEST_FACE_SCAN.
		startFaceLinkActivity(parent,appUserRef,face);
	}


	/**
	 * Extracts the face photo from a scanned document image.
	 */
	public Bitmap extractPhotoFromDocument(byte[] doc) {
		return extractFace(doc);
	}
	
	
	
	/*
	 * Start: AMTSS Calls
	 */
	
	public void uploadStrongIdImage(String appUserReference, byte[] imageData, int imageType, Callback callback) {
		// Each call builds its own web service for appUserReference.
		sendStrongIdImage(appUserReference,imageData,imageType,callback);
	}

	
	public void finishStrongIdUpload(String appUserReference, boolean finish, 
			Callback finishCallback) {
		sendStrongIdFinish(appUserReference,finish,finishCallback);
	}
	
	
	public void verifySocialId(String appUserReference, String forename, String middleName, String initials, String surname, String nationality, String dateOfBirth, Callback callback) {
		sendSocialIdVerification(appUserReference,forename,middleName,initials,surname,nationality,dateOfBirth,callback);
	}
	/*
	 * End: AMTSS Calls
	 */
}
