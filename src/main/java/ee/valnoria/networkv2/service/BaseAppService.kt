/*
 * Keeps a shared list of listeners for a network service and sends failure callbacks to it, while
 * context lookup and cleanup are delegated to the wrapped BaseAppServiceImp. Adding, removing and
 * notifying all lock the list itself. Companion helpers map server error codes in a Result to
 * fixed reason codes near Integer.MAX_VALUE, falling back to a caller-supplied default.
 */
package ee.valnoria.networkv2.service

import android.content.Context
import android.util.Log
import ee.valnoria.networkv2.service.listener.NetworkServiceListener
import ee.valnoria.networkv2.service.`object`.Result
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base Network Service
 */
open abstract class BaseAppService<T : NetworkServiceListener>(val baseAppServiceImp: BaseAppServiceImp) {

    val listeners: CopyOnWriteArrayList<T>

    /**
     * @return running context
     */
    val context: Context
        get() = baseAppServiceImp.context

    init {
        listeners = CopyOnWriteArrayList()
    }

    fun cleanUpServices() {
        baseAppServiceImp.cleanUpServices()
    }

    abstract fun cleanService()

    /**
     * Add network service listener
     *
     * @param listener network service listener
     */
    fun addListener(listener: T) {
        // The lock makes the contains check and the add one step, so two concurrent adds of the
        // same listener cannot both succeed.
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Remove network service listener
     *
     * @param listener network service listener
     */
    fun removeListener(listener: T) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Only the first listener whose two callbacks both return gets the credentials error and then
     * a logout with reason 22, after which the loop stops; a listener that throws is logged and
     * the next one is tried.
     */
    fun requestRefreshTokenFailed() {
        synchronized(listeners) {
            for (listener in listeners) {
                try {
                    listener.onNetworkConnectionFailedCredentialsError()
                    listener.onLogoutSuccess(LOG_OUT_SUCCESS_REASON_REQUEST_FAILED_ERROR_UPDATING_ACCESS_TOKEN)
                    break
                } catch (ex: Exception) {
                    Log.e(TAG, "run: " + ex.message)
                }
            }
        }
    }

    fun networkConnectionFailed() {
        synchronized(listeners) {
            // Same stop-at-first-success pattern: only the first listener that handles the
            // callback without throwing is notified.
            for (listener in listeners) {
                try {
                    listener.onNetworkConnectionFailed()
                    break
                } catch (ex: Exception) {
                    Log.e(TAG, "run: " + ex.message)
                }
            }
        }
    }

    companion object {

        private val TAG = javaClass.simpleName

        const val LOG_OUT_SUCCESS_REASON_REQUEST_FAILED_ERROR_UPDATING_ACCESS_TOKEN = 22

        /**
         * Reasons count down from Integer.MAX_VALUE, e.g. MAX_VALUE - 77 for the search period
         * case, far from small codes such as 22.
         */
        val ACTION_FAILED__SECOND_FACTORY_REQUIRED = Integer.MAX_VALUE

        val ACTION_FAILED__SECOND_FACTORY_MISMATCH = Integer.MAX_VALUE - 1

        val ACTION_FAILED__TEMPORARY_LOCKED = Integer.MAX_VALUE - 12

        val ACTION_FAILED__REJECTED_FOR_FRAUD = Integer.MAX_VALUE - 13

        val ACTION_FAILED__APP_VERSION_NOT_SUPPORTED = Integer.MAX_VALUE - 14

        val ACTION_FAILED__SEARCH_PERIOD_TOO_LARGE = Integer.MAX_VALUE - 77

        /**
         * Returns the reason for the first recognized code in list order, compared
         * case-insensitively; e.g. errors [unknown, err.app.versionNotSupported] give MAX_VALUE -
         * 14. A null result, null errors or no match return defaultReason.
         */
        fun getErrorReason(result: Result?, defaultReason: Int): Int {
            if (result != null) {
                val messages = result.errors
                if (messages != null) {
                    for (message in messages) {
                        if ("err.phone.confirmation.required".equals(message.code, ignoreCase = true)) {
                            return ACTION_FAILED__SECOND_FACTORY_REQUIRED
                        } else if ("err.phone.confirmation.notMatch".equals(message.code, ignoreCase = true)) {
                            return ACTION_FAILED__SECOND_FACTORY_MISMATCH
                        } else if ("err.app.versionNotSupported".equals(message.code, ignoreCase = true)) {
                            return ACTION_FAILED__APP_VERSION_NOT_SUPPORTED
                        }
                    }
                }
            }
            return defaultReason
        }

        /**
         * Same scan for lock codes: a temporary lock gives MAX_VALUE - 12, a fraud rejection
         * MAX_VALUE - 13.
         */
        fun isAccountLockedResponse(result: Result?, defaultReason: Int): Int {
            if (result != null) {
                val messages = result.errors
                if (messages != null) {
                    for (message in messages) {
                        if ("err.user.temporaryLocked".equals(message.code, ignoreCase = true)) {
                            return ACTION_FAILED__TEMPORARY_LOCKED
                        } else if ("err.login.rejectedForFraud".equals(message.code, ignoreCase = true)) {
                            return ACTION_FAILED__REJECTED_FOR_FRAUD
                        }
                    }
                }
            }
            return defaultReason
        }
    }


}
