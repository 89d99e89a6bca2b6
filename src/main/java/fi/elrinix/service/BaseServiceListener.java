/*
 * Base interface for the app's service listeners; its only addition forwards logout success and
 * its code to a shared default handler.
 */
package fi.elrinix.service;

import app.baseservice.BaseServiceListenerDefaults;
import ee.valnoria.networkv2.service.listener.NetworkServiceListener;

public interface BaseServiceListener extends NetworkServiceListener {

    @Override
    default void onLogoutSuccess(int code) {
        BaseServiceListenerDefaults.onLogoutSuccess(this, code);
    }

}
