package com.lanviza.sdk;

import com.lanviza.sdk.api.response.Response;

/**
 * The Callback interface is used when you need to obtain result data from an asynchronous call.
 * <p>
 * Generally, if you are making an asynchronous call, you pass the callback when you call the method.
 * </p>
 * <p>
 * When the operation completes, listeners will be called.
 * If there is no error, the onRequestComplete method will be called.
 * If there is an error, the onRequestError method will be called.
 * </p>
 *
 */
public interface Callback<T extends Response> {

    /**
     * This callback will be called when the remote service returns a complete reply.
     * See Response classes and its subclasses for details on the different operation results.
     * @param requestId ID of the request
     * @param response Result from api request.
     */
    void onRequestComplete(int requestId, T response);

    /**
     * There was an error accessing the remote IDChecker service.
     * See the exception message for details.
     * @param requestId ID of the request
     * @param e The thrown exception.
     */
    void onRequestError(int requestId, Exception e);

    /**
     * Progress update from running request
     * @param requestId Request id
     * @param percentComplete Percent complete of the total operation.
     */
    void onProgress(int requestId, int percentComplete);
}
