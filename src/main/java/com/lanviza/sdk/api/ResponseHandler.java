/*
 * Callbacks for a request's outcome, each tagged with the caller's request id.
 */
package com.lanviza.sdk.api;

public interface ResponseHandler {
    void onError(int requestId, Exception ex);
    void onResponse(int requestId, String responseBody);
    void onProgress(int requestId, int bytes, int total);
}
