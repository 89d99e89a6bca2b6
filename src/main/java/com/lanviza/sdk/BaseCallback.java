package com.lanviza.sdk;

import com.lanviza.sdk.api.response.Response;

/**
 *
 * Base implementation of the Callback interface. Subclass this class if you don't need to override
 * all the methods of the {@code Callback} interface
 *
 */
public abstract class BaseCallback<T extends Response> implements Callback<T> {

    /**
     * Do nothing
     */
    @Override
    public void onProgress(int requestId, int progress) {

    }

    /**
     * Do nothing
     */
    @Override
    public void onRequestError(int requestId, Exception e) {

    }
}
