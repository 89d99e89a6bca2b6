/*
 * Holds one static method that accepts a base listener and a logout message code and ignores both.
 */
package app.baseservice;

import fi.elrinix.service.BaseServiceListener;

public final class BaseServiceListenerDefaults {

    /** Defaults for {@link BaseServiceListener#onLogoutSuccess(int)}. */
    public static void onLogoutSuccess(final BaseServiceListener listener, final int messageCode) {
    }

}
