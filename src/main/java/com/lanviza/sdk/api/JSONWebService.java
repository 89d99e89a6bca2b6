/*
 * Sends a JSONOutputStream body as an HTTP POST through BaseWebService's asynchronous request
 * machinery. The body is measured first to fill Content-Length, then written through a
 * CountingOutputStream whose progress callbacks feed publishProgress. Instrumentation callbacks
 * bracket the opening of the output stream.
 */
package com.lanviza.sdk.api;

import android.util.Log;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Post a JSON request and receive a JSON result asynchronously
 */
public class JSONWebService extends BaseWebService {
    public static final String LOG_TAG = JSONWebService.class.getName();

    public JSONWebService(String host, String path, String apiKey) {
        super(host, path, apiKey);
    }

    public JSONWebService(SSLSocketFactoryProvider socketFactoryProvider, String host, String path, String apiKey) {
        super(socketFactoryProvider, host, path, apiKey);
    }


    public void postJson(final int requestId, final String endpoint, final JSONOutputStream body,
                         final ResponseHandler responseHandler) {
        postJsonWithParam(requestId, endpoint, null, body, responseHandler);
    }


    public void postJsonWithParam(final int requestId, final String endpoint, final String param, final JSONOutputStream body,
                         final ResponseHandler responseHandler) {
        // makeRequest is handed to an anonymous RequestImplementation and execute starts it;
        // without a body only Accept is set, so HttpURLConnection keeps its default GET method.
        new RequestImplementation(requestId, endpoint, param, responseHandler) {
            @Override
            public void makeRequest(HttpURLConnection urlConnection) throws Exception {
                urlConnection.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    // Measured before any header is set, because HttpURLConnection rejects header
                    // changes once the output stream has connected it.
                    final int length = body.getByteCount();
                    Log.d(LOG_TAG, "Got length: " + length);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type",
                            "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("Content-Length",
                            Integer.toString(length));
                    urlConnection.setDoOutput(true);
                    InstrumentationCallbacks.requestAboutToBeSent(urlConnection);

                    OutputStream rawOutputStream;
                    try {
                        rawOutputStream = urlConnection.getOutputStream();
                        InstrumentationCallbacks.requestSent(urlConnection);
                    } catch (IOException e) {
                        InstrumentationCallbacks.networkError(urlConnection,e);
                        // Rethrown after reporting, so the failure still reaches the request
                        // machinery.
                        throw e;
                    }
                    // The measured length is passed as the total used for progress reporting.
                    CountingOutputStream countingOutputStream =
                            new CountingOutputStream(rawOutputStream, length);

                    countingOutputStream.setProgressListener(
                            new CountingOutputStream.ProgressListener() {
                                @Override
                                public void onProgress(int written,
                                                       int totalBytes) {
                                    publishProgress(new Progress(
                                            written, totalBytes));
                                }
                            });
                    // Runs the same writeContents the measuring pass counted, so the bytes sent
                    // must match Content-Length.
                    body.writeToOutputStream(countingOutputStream);
                    countingOutputStream.close();
                    // Reports full completion once the stream is closed.
                    publishProgress(new Progress(length, length));
                }
            }
        }.execute();
    }
}
