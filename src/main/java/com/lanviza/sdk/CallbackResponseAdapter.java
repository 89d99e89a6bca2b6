package com.lanviza.sdk;

import com.lanviza.sdk.api.ResponseHandler;
import com.lanviza.sdk.api.response.IDCheckerResponseParser;
import com.lanviza.sdk.api.response.Response;

/**
 * Wrapper class that adapts our own callback implementation with the public implementation
 * intended for our consumers.
 *
 */
public class CallbackResponseAdapter<T extends Response> implements ResponseHandler {

    /**
     * Callback implemented by consumer of the SDK
     */
    public Callback<T> callback;

    /**
     * Constructor for CallbackResponseAdapter
     *
     * @param callback Callback implemented by consumer of the SDK.
     */
    public CallbackResponseAdapter(Callback<T> callback) {
        // A null callback is allowed; every handler below then does its work without notifying
        // anyone.
        this.callback = callback;
    }

    public void onError(int requestId, Exception ex) {
        if (callback != null) {
            callback.onRequestError(requestId, ex);
        }
    }

    public void onProgress(int requestId, int soFar, int total) {
        if (callback == null) {
            return;
        }

        // A zero total is reported as 0% instead of dividing by zero.
        if (total == 0) {
            callback.onProgress(requestId, 0);
        } else {
            float percent = (float) soFar / total;
            // The cast truncates toward zero, e.g. 999 of 1000 gives 99, and 512 of 2048 gives 25.
            int percentInt = (int) (percent * 100);
            callback.onProgress(requestId, percentInt);
        }
    }

    @SuppressWarnings("unchecked")
    public void onResponse(int requestId, String json) {
        // The response is parsed even without a callback. The cast is unchecked, so nothing here
        // verifies that the parsed type matches T.
        T response = (T) IDCheckerResponseParser.parseResponse(json);

        if (callback != null) {
            callback.onRequestComplete(requestId, response);
        }
    }
}
