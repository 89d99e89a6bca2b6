package com.lanviza.sdk.api;

import com.lanviza.sdk.api.response.IDCheckerResponseParser;
import com.lanviza.sdk.api.response.Response;

/**
 * The {@link BaseResponseHandler} provides a base response handler to parse json response.
 * 
 */
public abstract class BaseResponseHandler<T extends Response> implements ResponseHandler {

    /**
     * This method is invoked when success occurs
     *
     * @param response the response of the server
     * */
    public abstract void onSuccess(T response);
    public abstract void onFailure(Exception e);

    @Override
    public final void onError(int statusCode, Exception e) {
        // statusCode is dropped here. deliverResult passes the request id in this argument anyway.
        onFailure(e);
    }

    @Override
    public void onProgress(int requestId, int current, int max) {

    }

    @Override
    public void onResponse(int requestId, String response) {
        // The cast is unchecked. A parsed type other than T fails with ClassCastException only
        // when the subclass's onSuccess receives it.
        T result = (T) IDCheckerResponseParser.parseResponse(response);

        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(result.getException());
        }
    }
}
