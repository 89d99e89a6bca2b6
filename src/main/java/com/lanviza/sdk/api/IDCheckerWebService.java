/*
 * Builds the JSON requests for the identity-checking service and posts them with the fixed request
 * IDs below. The endpoint comes from the PROD environment. The guid field is the shared session
 * state: startSession's response fills it, most uploads and calls read it, and
 * finishStrongIdUpload's response clears it. So startSession must succeed before the guid-based
 * calls, or they send a null guid. Each request builder writes its fields in an anonymous
 * JSONOutputStream subclass and then hands it to postJson, postJsonWithParam or postRawBody.
 */
package com.lanviza.sdk.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanviza.sdk.config.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONTokener;

/**
 * The {@link IDCheckerWebService} class provides webservice methods for SDK usages.
 */
public class IDCheckerWebService extends JSONWebService {

    public static final String TAG = IDCheckerWebService.class.getName();

    /**
     * Fixed request IDs handed back to the response handler, so that one shared handler can tell
     * which call answered. easyOnboard, upgradeToFullScan and both photo uploads take the caller's
     * ID instead.
     */
    public static final int START_REQUEST_ID = 0;
    public static final int FINISH_REQUEST_ID = 1;
    public static final int USER_REQUEST_ID = 2;
    public static final int UPLOAD_REQUEST_ID = 3;
    public static final int SOCIAL_REQUEST_ID = 4;
    public static final int SETTINGS_REQUEST_ID = 5;
    public static final int LOGIN_REQUEST_ID = 6;

    /**
     * Each constant holds the scheme, host and base path that the constructors pass to the parent
     * constructor.
     */
    public enum ServerEnvironment {

        DEV("https", "devsdk.idservice.example", "/SDKService.svc/"),
        TEST("https", "test.idservice.example", "/Platform.webapi.sdkservice/SDKService.svc/"),
        ACCEPT("https", "acc.idservice.example", "/Platform.webapi.sdkservice/SDKService.svc/"),
        PROD("https", "prod.idservice.example", "/Platform.webapi.sdkservice/SDKService.svc/"),
        DEMO("https", "demo.idservice.example", "/Platform.webapi.sdkservice/SDKService.svc/");

        public final String scheme;
        public final String host;
        public final String path;

        private ServerEnvironment(String scheme, String host, String path) {
            this.scheme = scheme;
            this.host = host;
            this.path = path;
        }
    }

    /**
     * Fixed at compile time, so every constructor targets PROD; choosing another environment means
     * changing this constant.
     */
    public static final ServerEnvironment environment = ServerEnvironment.PROD;

    /**
     * Session identifier shared by the request builders. The constructors without a guid argument
     * leave it null until startSession's response sets it.
     */
    public String guid;

    /**
     * CTOR.
     */
    public IDCheckerWebService() {
        super(environment.scheme, environment.host, environment.path);
    }

    /**
     * CTOR.
     *
     * @param guid the GUID.
     */
    public IDCheckerWebService(String guid) {
        // Takes the endpoint from the no-argument constructor, then stores a guid from an already
        // running session.
        this();

        this.guid = guid;
    }

    public IDCheckerWebService(SSLSocketFactoryProvider sslSocketFactoryProvider) {
        super(sslSocketFactoryProvider, environment.scheme, environment.host, environment.path);
    }

    public IDCheckerWebService(SSLSocketFactoryProvider sslSocketFactoryProvider, String guid) {
        this(sslSocketFactoryProvider);

        this.guid = guid;
    }

    /**
     * Posts a bare Base64 body to the given resource, with the guid passed as the query parameters
     * and not in the body.
     */
    private void postRawBody(String resource, byte[] data, int requestId, ResponseHandler responseHandler) {
        final byte[] imageData = data;

        // The body is one quoted Base64 string, not an object with named fields.
        JSONOutputStream json = new JSONOutputStream(false) {
            @Override
            public void writeContents() throws IOException
            {
                writeByte('"');
                writeBase64(imageData);
                writeByte('"');
            }
        };

        String params;

        // URL-encodes the guid, so guid "a b" becomes "id=a+b". If the encoding exception is
        // thrown, the raw guid is used without encoding.
        try {
            params = String.format("id=%s", URLEncoder.encode(guid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, e.getMessage());
            Log.d(TAG, "", e);

            params = String.format("id=%s", guid);
        }

        postJsonWithParam(requestId, resource, params, json, responseHandler);
    }

    public void easyOnboard(final byte[] imageData, int requestId, ResponseHandler responseHandler) {
        JSONOutputStream json = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException
            {
                this.writeBytesField("ImageIn", imageData);
                this.writeStringField("Guid", guid);
            }
        };

        postJson(requestId, "InsertBWImage", json, responseHandler);
    }

    /**
     * Finished the Strong Id process.
     *
     * @param idCheckerShouldProcess the IDCheckerShouldProcess.
     * @param responseHandler the response handler which is called when the request finished.
     */
    public void finishStrongIdUpload(final boolean idCheckerShouldProcess, ResponseHandler responseHandler) {
        // The guid and the flag go in the resource path with a null body, so guid abc with true
        // gives "FinishSession/abc/true".
        postJson(FINISH_REQUEST_ID, String.format("%s/%s/%s", "FinishSession", guid, idCheckerShouldProcess ? "true" : "false"), null,
                new SimpleResponseHandler(responseHandler) {


                    @Override
                    public void onResponse(int requestId, String response) {
                        // guid is cleared before delegating, so any call made after a finished
                        // session sends a null guid until startSession runs again.
                        Log.i(TAG, "Finished Webservice session, idCheckerShouldProcess = " + idCheckerShouldProcess);
                        // Reset the guid
                        guid = null;

                        // Calls the SimpleResponseHandler#onResponse
                        super.onResponse(requestId, response);
                    }
                });
    }

    /**
     * Loads settings.
     *
     * @param settings the settings.
     * @param responseHandler the response handler which is called when the loadSettings request finishes.
     */
    public void loadSettings(final Settings settings, ResponseHandler responseHandler) {
        JSONOutputStream json = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException
            {
                writeStringField("Token", settings.getDevAPIToken());
                writeStringField("SdkVersion", "Android-1.0");
                writeLongField("UserId", settings.getUserId());
                writeStringField("Agent", settings.getAgent());
                // CallbackUrl is left out entirely when it is null or empty, instead of being sent
                // blank.
                if (settings.getCallbackUrl() != null && !settings.getCallbackUrl().equals("")) {
                    writeStringField("CallbackUrl", settings.getCallbackUrl());
                }
            }
        };

        postJson(SETTINGS_REQUEST_ID, "Settings", json, responseHandler);
    }

    /**
     * Logs user for obtaining User settings.
     *
     * @param username a user name or an email address.
     * @param password a password.
     * @param responseHandler the response handler which is called when the logging request finishes.
     */
    public void login(final String username, final String password, ResponseHandler responseHandler)
    {
        // Sends the credentials as plain JSON fields in the request body; no guid is needed, so
        // this works before any session exists.
        JSONOutputStream json = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException
            {
                writeStringField("EmailAddress", username);
                writeStringField("Password", password);
            }
        };
        postJson(LOGIN_REQUEST_ID, "LoginUser", json, responseHandler);
    }

    /**
     * Starts the IDCheckerService session.
     *
     * @param settings the settings.
     * @param responseHandler the response handler which is called when the startSession request finishes.
     */
    public void startSession(final Settings settings, ResponseHandler responseHandler) {
        JSONOutputStream json = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException
            {
                writeStringField("Clientref", settings.getClientRef());
                writeLongField("UserId", settings.getUserId());
                writeStringField("DevApiToken", settings.getDevAPIToken());
                writeStringField("SdkVersion", "Android-1.0");
                writeBooleanField("UseImageEncryption", false);
                writeStringField("Agent", settings.getAgent());
                if (settings.getCallbackUrl() != null && !settings.getCallbackUrl().equals("")) {
                    writeStringField("CallbackUrl", settings.getCallbackUrl());
                }
            }
        };

        // The wrapped handler pulls the guid out of the response before passing the response on
        // unchanged.
        postJson(START_REQUEST_ID, "StartSession", json, new SimpleResponseHandler(responseHandler) {
            @Override
            public void onResponse(int requestId, String response) {
                Log.v(TAG, "Got webservice response: " + response);

                try {
                    // The whole response is read as one JSON value and cast to String, so a body
                    // of "\"abc\"" gives guid abc. A parse failure or a non-string value is only
                    // logged and leaves guid as it was, and the caller is still told of the
                    // response.
                    JSONTokener tokener = new JSONTokener(response);
                    guid = (String) tokener.nextValue();
                    Log.i(TAG, "Got webservice GUID: " + guid);
                } catch (Exception e) {
                    Log.e(TAG, "Got exception while parsing response");
                    Log.d(TAG, response, e);
                }

                // Calls the SimpleResponseHandler#onResponse
                super.onResponse(requestId, response);
            }
        });
    }

    public void upgradeToFullScan(int requestId, ResponseHandler responseHandler) {
        // The current guid goes into the path, so this needs a started session.
        postJson(requestId, String.format("Upgrade2Fullscan/%s", guid), null, responseHandler);
    }

    public void uploadDocumentPhoto(Bitmap passPhoto, int requestId, ResponseHandler responseHandler)
    {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Encodes the bitmap in memory as JPEG at quality 90, then sends it through the same raw
        // Base64 body as uploadPassPhoto.
        passPhoto.compress(Bitmap.CompressFormat.JPEG, 90, bao);
        byte[] ba = bao.toByteArray();
        postRawBody("FaceLinkEnrollPassPhoto", ba, requestId, responseHandler);
    }

    public void uploadPassPhoto(byte[] passPhoto, int requestId, ResponseHandler responseHandler)
    {
        // The bytes go out exactly as the caller gave them, Base64-encoded, with no re-encoding of
        // the image.
        postRawBody("FaceLinkIdentifyLivePhoto", passPhoto, requestId, responseHandler);
    }

    public void uploadStrongIdImage(final byte[] imageData, final int numberOfImages, ResponseHandler responseHandler) {
        JSONOutputStream json = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException
            {
                // NumberOfImages is sent with every image, so each upload in a series carries the
                // same expected total.
                writeBytesField("ImageIn", imageData);
                writeStringField("Guid", guid);
                writeLongField("NumberOfImages", numberOfImages);
            }
        };

        postJson(UPLOAD_REQUEST_ID, "SendImage2IDchecker", json, responseHandler);
    }

    public void verifySocialId(final String providerName, final String providerToken,
                               final String providerTokenSecret, final String providerUrl,
                               final String email, final String phone, ResponseHandler responseHandler)
    {
        JSONOutputStream json = new JSONOutputStream() {
            @Override
            public void writeContents() throws IOException
            {
                // Here the session guid goes under UniqueGUID, while the other builders name it
                // Guid.
                writeStringField("UniqueGUID", guid);
                writeStringField("ProviderName", providerName);
                writeStringField("ProviderToken", providerToken);
                writeStringField("ProviderTokenSecret", providerTokenSecret);
                writeStringField("ProviderUrl", providerUrl);
                writeStringField("Email", email);
                writeStringField("Phone", phone);
            }
        };

        postJson(SOCIAL_REQUEST_ID, "verifysocialid", json, responseHandler);
    }

}
