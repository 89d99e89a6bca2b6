package com.lanviza.sdk.api;

/**
 * Simple ResponseHandler implementation that just passes along responses to another handler.
 */
public class SimpleResponseHandler implements ResponseHandler {
    /**
     * May stay null. Until it is set, every callback is dropped without notice.
     */
    public ResponseHandler delegate;

    /**
     * Create but don't set the delegate yet; useful when the owner needs to finish constructing itself
     */
    public SimpleResponseHandler() { }

    /**
     * Create with a delegate
     */
    public SimpleResponseHandler(ResponseHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int requestId, Exception ex) {
        if (delegate != null)
            delegate.onError(requestId, ex);
    }

    @Override
    public void onProgress(int requestId, int bytes, int total) {
        if (delegate != null)
            delegate.onProgress(requestId, bytes, total);
    }

    @Override
    public void onResponse(int requestId, String responseBody) {
        if (delegate != null)
            delegate.onResponse(requestId, responseBody);
    }
}
