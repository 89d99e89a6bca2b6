/*
 * Extends IDCheckerSDK with an AutoDoc workflow built on one static AutoDocWebService, shared by
 * every instance along with the static username and password. init configures the base SDK from
 * Constants and clears that service. authenticate or startAutoDocRequest then create it from the
 * stored credentials, and startAutoDocRequest delays its search until authentication ends. Adding
 * images, finishing the request and starting a scan all throw IllegalStateException unless the
 * service exists and reports itself authenticated.
 */
package com.zalmeto.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanviza.sdk.BaseCallback;
import com.lanviza.sdk.Callback;
import com.lanviza.sdk.IDCheckerSDK;
import com.lanviza.sdk.api.AutoDocAuthentication;
import com.lanviza.sdk.api.AutoDocWebService;
import com.lanviza.sdk.api.ResponseHandler;
import com.lanviza.sdk.api.response.Response;
import com.lanviza.sdk.api.response.SettingsConfigResponse;
import com.lanviza.sdk.config.Settings;

/**
 * SDK entry point extending the IDChecker SDK with AutoDoc requests.
 */
public class Experian extends IDCheckerSDK {

  public static final String TAG = "Experian";

  /**
   * Stored by init and read whenever the shared service is created; because they are static, a
   * later init on any instance overwrites them.
   */
  public static String username;
  public static String password;

  public static AutoDocWebService autoDocService;
  /**
   * Returns false before any service has been created, for example right after init.
   */
  public static boolean isAuthenticated() {
    return autoDocService != null && autoDocService.isAuthenticated();
  }

  /**
   * Every image, finish and scan method calls this first.
   */
  public static void checkReadyForAutoDoc() {
    if(!isAuthenticated())
      throw new IllegalStateException("Experian SDK is not authenticated.");
    if(autoDocService == null)
      throw new IllegalStateException("You tired to add an image to an AutoDoc request, but such a request was not started yet.");
  }

  public void authenticate(ResponseHandler responseHandler) {
    // Reuses an existing service; because init clears it, new credentials take effect here.
    if(autoDocService == null)
      autoDocService = new AutoDocWebService(username, password);
    // A null handler keeps whatever listener is already installed.
    if(responseHandler != null)
      autoDocService.setAuthenticationListener(responseHandler);
    autoDocService.authenticate();
  }

  public Bitmap extractPhotoFromDocument(byte[] data) {
    return extractFace(data);
  }

  /**
   * Checks the given credentials through a separate AutoDocAuthentication, leaving the shared
   * service and stored credentials untouched.
   */
  public void checkAutoDocCredentials(String username, String password, Callback callback) {
    AutoDocAuthentication autoDocAuth = new AutoDocAuthentication(username, password);
    autoDocAuth.checkAuth(callback);
  }

  public static void addAutoDocImage(byte[] data, ImageSide side) {
    checkReadyForAutoDoc();
    if(autoDocService == null)
      throw new IllegalStateException("You tried to add an image to an AutoDoc request without starting the request");

    // The bytes go to the shared service together with the side they show.
    autoDocService.addImage(data, side);
  }

  public static void finishAutoDocRequest(ResponseHandler responseHandler) {
    checkReadyForAutoDoc();

    if(autoDocService == null)
      throw new IllegalStateException("You tried to finish an AutoDoc request before starting it.");

    autoDocService.sendRequest(responseHandler);
  }

  public void init(Context context, String username, String password) {
    // A repeat call with equal non-null credentials while authenticated keeps the existing
    // service; a null username or password always reinitializes.
    if(isAuthenticated() && username != null && username.equals(Experian.username) && password != null && password.equals(Experian.password)) {
      Log.w(TAG, "Ignoring Experian.init call, since we're already authenticated with the provided username / password.");
      return;
    }

    Settings settings = new Settings();
    settings.setDevAPIToken(Constants.DEV_API_TOKEN);
    settings.setUserId(Constants.USER_ID);
    settings.setAgent(Constants.AGENT);
    settings.setPassword(Constants.PASSWORD);
    settings.setWebUserId(Constants.WEB_USER_ID);
    settings.setClientRef(Constants.CLIENT_REF);

    Experian.username = username;
    Experian.password = password;
    // Forces the next authenticate or startAutoDocRequest to build a service with the new
    // credentials.
    autoDocService = null;

    // On completion, the response is cast to SettingsConfigResponse and passed to an empty
    // handler; errors are ignored.
    super.initializeSDK(context, settings, new BaseCallback() {

      @Override
      public void onRequestComplete(int i, Response response) {
        onSettingsConfig(i, (SettingsConfigResponse)response);
      }

      @Override
      public void onRequestError(int i, Exception e) {

      }

      public void onSettingsConfig(int i, SettingsConfigResponse response) {
      }
    });
  }

  public void startAutoDocRequest(final String searchTerm, final ProductCode productCode, final AutoDocType docType) {
    // Converts the enums to their codes, so AutoDocFullScan and Passport become "DocID_Full" and
    // "P".
    startAutoDocRequest(searchTerm, productCode.getValue(), docType.getValue());
  }

  public void startAutoDocRequest(final String searchTerm, final String productCode, final String docType) {
    if(autoDocService == null)
      autoDocService = new AutoDocWebService(username, password);

    // If authentication has already finished, success starts the search at once, while failure
    // only logs an error and no search runs.
    if(autoDocService.isAuthenticationCompleted()) {
      if (autoDocService.isAuthenticated()) {
        autoDocService.startSearch(searchTerm, productCode, docType);
      }
      else {
        Log.e(TAG, "Unable to authenticate with the AutoDoc webservice.");
      }
    }
    else {
      // Start the search once authentication has finished.
      final ResponseHandler previousHandler = autoDocService.authenticationListener;
      // The new listener wraps the previous one, so a listener set through authenticate still
      // receives every progress, response and error callback.
      autoDocService.setAuthenticationListener(new ResponseHandler() {
        @Override
        public void onResponse(int responseCode, String responseBody) {
          Log.i(TAG, "Authenticated with the AutoDoc webservice.");
          // The search starts before the previous listener is told of success.
          autoDocService.startSearch(searchTerm, productCode, docType);
          if(previousHandler != null)
            previousHandler.onResponse(responseCode, responseBody);
        }

        @Override
        public void onProgress(int apiCallNr, int maxRequests, int progressInPercent) {
          if(previousHandler != null)
            previousHandler.onProgress(apiCallNr, maxRequests, progressInPercent);
        }

        @Override
        public void onError(int responseCode, Exception exception) {
          Log.e(TAG, "Unable to authenticate with the AutoDoc webservice.");
          if(previousHandler != null)
            previousHandler.onError(responseCode, exception);
        }
      });
      // Authentication starts only after the wrapper is installed, so its result reaches the
      // wrapper.
      autoDocService.authenticate();
    }
  }

  public void startAutoDocScan(Activity activity) {
    checkReadyForAutoDoc();
    // Same as startDocumentScan, with no country and autoCapture off.
    startScanActivity(activity, null, false);
  }

  public void startDocumentScan(Activity activity, String country, boolean autoCapture) {
    checkReadyForAutoDoc();
    startScanActivity(activity, country, autoCapture);
  }

  public void startAutoDocScan(Fragment fragment) {
    checkReadyForAutoDoc();
    startScanFromFragment(fragment, null, false);
  }

  public void startDocumentScan(Fragment fragment, String country, boolean autoCapture) {
    checkReadyForAutoDoc();
    startScanFromFragment(fragment, country, autoCapture);
  }

  /**
   * The framework and AndroidX fragment overloads mirror the Activity ones.
   */
  public void startAutoDocScan(androidx.fragment.app.Fragment fragment) {
    checkReadyForAutoDoc();
    startScanFromFragment(fragment, null, false);
  }

  public void startDocumentScan(androidx.fragment.app.Fragment fragment, String country, boolean autoCapture) {
    checkReadyForAutoDoc();
    startScanFromFragment(fragment, country, autoCapture);
  }

}
