/*
 * Holds the SDK's settings and a shared Configuration, and turns public calls into either activity
 * launches or web-service requests. initializeSDK stores the settings, reports progress 0 and
 * loads server settings; when the reply parses as a SettingsConfigResponse, it fills the
 * Configuration from both local settings and server flags before calling the callback. The scan
 * and face-link methods put the user reference and that Configuration into an Intent and start an
 * activity for result. The upload, finish and social calls each build a web service for the user
 * reference, report progress 0, then pass the request on with the callback wrapped in an adapter.
 * A scan started before the settings reply arrives carries a default Configuration.
 */
package com.lanviza.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanviza.sdk.api.IDCheckerWebService;
import com.lanviza.sdk.api.response.IDCheckerResponseParser;
import com.lanviza.sdk.api.response.Response;
import com.lanviza.sdk.api.response.SettingsConfigResponse;
import com.lanviza.sdk.config.Configuration;
import com.lanviza.sdk.config.Settings;

public class IDCheckerSDK {
	
  /**
   * Each key joins the package object's string form to a suffix, so sender and receiver must both
   * use these constants rather than retyping the text.
   */
  public static final String EXTRA_DOCUMENT = IDCheckerSDK.class.getPackage()+"EXTRA_DOCUMENT";
  public static final String EXTRA_EASY_ONBOARD = IDCheckerSDK.class.getPackage()+"EXTRA_EASY_ONBOARD";
  public static final String EXTRA_GUID = IDCheckerSDK.class.getPackage()+"EXTRA_GUID";
  public static final String EXTRA_MATCH_TYPE = IDCheckerSDK.class.getPackage()+"EXTRA_MATCH_TYPE";
  public static final String EXTRA_CONFIGURATION = IDCheckerSDK.class.getPackage()+"EXTRA_CONFIGURATION";
  public static final String EXTRA_MATCH_DESCRIPTION = IDCheckerSDK.class.getPackage()+"EXTRA_MATCH_DESCRIPTION";
  
  public static final String KEY_IS_SUCCESS = IDCheckerSDK.class.getPackage()+"KEY_IS_SUCCESS";
  public static final String KEY_ERROR_CODE = IDCheckerSDK.class.getPackage()+"KEY_ERROR_CODE";
  public static final String KEY_ERROR_DESCRIPTION = IDCheckerSDK.class.getPackage()+"KEY_ERROR_DESCRIPTION";

  /**
   * Returned to the caller's onActivityResult so it can tell a document scan result from a face
   * scan result.
   */
  public static final int REQUEST_DOCUMENT_SCAN = 0;
  public static final int REQUEST_FACE_SCAN = 1;

	public Settings settings;

	public Configuration configuration;
	

	/**
	 * Creates the Configuration on first use; every later intent and the settings reply share this
	 * one object.
	 */
	private Configuration ensureConfiguration() {
		if(configuration==null) {
			configuration = new Configuration();
		}
		return configuration;
	}


	public Settings getSettings() {
		return settings;
	}

	public void initializeSDK(Context context, Settings settings, Callback<SettingsConfigResponse> cb) {
		this.settings=settings;
		context.getApplicationContext();
		IDCheckerWebService service = newWebService();
		if(cb!=null) {
			// Progress 0 is reported before the request is sent, so the caller sees progress even
			// if the request fails at once.
			cb.onProgress(IDCheckerWebService.SETTINGS_REQUEST_ID, 0);
		}
		service.loadSettings(settings, new CallbackResponseAdapter<SettingsConfigResponse>(cb) {
			
			@Override
			public void onResponse( int code,String jsonData) {
				// A reply of any other type goes to onError with its exception, and cb never gets
				// onRequestComplete for it.
				Response rslt = IDCheckerResponseParser.parseResponse(jsonData);
				if(rslt instanceof SettingsConfigResponse) {
					SettingsConfigResponse scResponse = (SettingsConfigResponse) rslt; 
					Configuration c = ensureConfiguration();
					// The logo and quality come from the local settings stored in initializeSDK,
					// while the logo-display and black-and-white flags come from the server.
					c.setCustomLogo(getSettings().getCustomLogo());
					c.setCanShowCustomLogo(scResponse.getCanShowCustomLogo());
					c.setShouldNotConvertToBWImage(scResponse.getShouldNotConvertToBWImage());
					c.setQuality(getSettings().getQuality());
					if(cb!=null) {
						cb.onRequestComplete(code, scResponse);
					}
				} else {
					onError(code,rslt.getException()); // pass it up the line.
				}
			}
		});
	}
	
	public void startScanActivity(Activity parent, String appUserReference, boolean easyOnboard) {
	    Intent intent = buildScanIntent(parent, appUserReference, easyOnboard);
	    parent.startActivityForResult(intent, REQUEST_DOCUMENT_SCAN);
	}

	/**
	 * Shared by the Activity and Fragment forms; the Fragment forms pass the host activity here
	 * but start the activity from the fragment itself.
	 */
	private Intent buildScanIntent(Activity context, String appUserReference, boolean easyOnboard) {
		Intent intent = new Intent(context, CaptureImageActivity.class);
		intent.putExtra(EXTRA_GUID, appUserReference);
		intent.putExtra(EXTRA_EASY_ONBOARD, easyOnboard);
		intent.putExtra(EXTRA_CONFIGURATION, ensureConfiguration());
		return intent;
	}
	
	public IDCheckerWebService newWebService() {
		return new IDCheckerWebService();
	}
	
	
	public void startScanFromFragment(Fragment parent, String appUserReference, boolean easyOnboard) {
	    Intent intent = buildScanIntent(parent.getActivity(),appUserReference,easyOnboard);
	    parent.startActivityForResult(intent, REQUEST_DOCUMENT_SCAN);
	}
	
	public void startScanFromFragment(androidx.fragment.app.Fragment parent, String appUserReference, boolean easyOnboard) {
	    Intent intent = buildScanIntent(parent.getActivity(),appUserReference,easyOnboard);
	    parent.startActivityForResult(intent, REQUEST_DOCUMENT_SCAN);
	}

	public void startFaceLinkActivity(Activity parent, String appUserReference, Bitmap faceFromApi) {
	    Intent intent = new Intent(parent, FrontImageActivity.class);
	    // Uses a literal key rather than an EXTRA constant, so the face activity must read exactly
	    // "faceBitmap".
	    intent.putExtra("faceBitmap", faceFromApi);
	    intent.putExtra(EXTRA_GUID, appUserReference);
	    intent.putExtra(EXTRA_CONFIGURATION, ensureConfiguration());
	    //open the camera screen
	    parent.startActivityForResult(intent, REQUEST_FACE_SCAN);
	}

	public void sendStrongIdImage(String appUserReference, byte[] imageData, int imageType, Callback callback) {
		String iRef = appUserReference;
		// A new service is built for each call with the user reference, so no request state is
		// kept between uploads and finish.
		IDCheckerWebService service = webServiceFor(iRef);
		if(callback!=null) {
			callback.onProgress(IDCheckerWebService.UPLOAD_REQUEST_ID,0);
		}
		// when given, we want a callback to the caller.
		service.uploadStrongIdImage(imageData, imageType, new CallbackResponseAdapter<>(callback));
	}
	
	public Bitmap extractFace(byte[] doc) {
		return FrontImageActivity.extractFaceFromDocument(doc);
	}

	
	public void sendStrongIdFinish(String appUserReference, boolean finish, 
			Callback callback) {
		String iRef = appUserReference;
		IDCheckerWebService service = webServiceFor(iRef);
		if(callback!=null) {
			callback.onProgress(IDCheckerWebService.FINISH_REQUEST_ID,0);
		}
		service.finishStrongIdUpload(finish,new CallbackResponseAdapter<>(callback));
	}
	
	public void sendSocialIdVerification(String appUserReference, String forename, String middleName, String initials, String surname, String nationality, String dateOfBirth, Callback callback) {
		String iRef = appUserReference;
		IDCheckerWebService service = webServiceFor(iRef);
		if(callback!=null) {
			callback.onProgress(IDCheckerWebService.SOCIAL_REQUEST_ID, 0);
		}
		// The user reference goes only into the service built for it; the call itself carries just
		// the name, nationality and birth date.
		service.verifySocialId(forename, middleName, initials, surname, nationality, dateOfBirth, new CallbackResponseAdapter<>(callback));
	}

	
	/**
	 * Creates the web service for the given user reference.
	 */
	public IDCheckerWebService webServiceFor(String iRef) {
		return new IDCheckerWebService(iRef);
	}
}
