/*
 * Fetches the user's profile and renews the access token, reporting each outcome to every
 * registered SplashServiceListener. Each public request method passes a request block plus success
 * and failure callbacks to Networking.doRequest. Private report methods then forward the result to
 * all listeners. Token renewal reads the stored credentials first and fails at once, with no
 * network call, if no refresh token is stored.
 */
package fi.elrinix.splash

import android.text.TextUtils
import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.NetworkCreds
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SplashRepository
import fi.elrinix.network.request.RenewAccessTokenRequestInterface
import fi.elrinix.service.CustomService
import fi.elrinix.util.Log
import fi.elrinix.util.UtilKt.getStringResourceByNameMap

class SplashService(customService: CustomService) : BaseAppService<SplashServiceListener>(customService) {

    companion object {
        val TAG: String = SplashService::class.java.simpleName

        /**
         * Reason codes passed to onRequestUpdateAccessTokenFailed, so listeners can compare the
         * reason argument against these values.
         */
        val REQUEST_UPDATE_ACCESS_TOKEN_FAILED_REASON_NO_REFRESH_TOKEN: Int = 3
        val REQUEST_UPDATE_ACCESS_TOKEN_FAILED_REASON_NO_NETWORK: Int = 4
        val REQUEST_UPDATE_ACCESS_TOKEN_ERROR_UNKNOWN: Int = 5
        val REQUEST_UPDATE_ACCESS_TOKEN_FAILED_ERROR_COMMUNICATING_WITH_SERVER: Int = 6
    }

    /**
     * Overrides the base cleanup hook by clearing SplashRepository's cached data.
     */
    override fun cleanService() {
        SplashRepository.clearCachedData()
    }

    // GET PROFILE
    fun requestGetProfile() {
        Networking.doRequest(this, {
            val networkService: SplashRequestsInterface = Networking.service.create(SplashRequestsInterface::class.java)
            networkService.getProfileRequest().await()
        }, {
            // On success only the response's data payload, a ProfileV2, reaches the listeners.
            reportRequestGetProfileSuccess(it.data)
        }, null, {
            // Failure details are converted by getStringResourceByNameMap into the map passed to
            // every listener.
            reportRequestGetProfileFailed(getStringResourceByNameMap(it))
        })
    }

    private fun reportRequestGetProfileFailed(errors: HashMap<String, String>?) {
        this@SplashService.listeners.forEach {
            it.onRequestGetProfileFailed(errors)
        }
    }

    private fun reportRequestGetProfileSuccess(profile: ProfileV2) {
        this@SplashService.listeners.forEach {
            it.onRequestGetProfileSuccess(profile)
        }
    }

    fun requestUpdateAccessToken() {
        Log.d(TAG, "updateAccessToken()")
        // Renewal needs a stored refresh token. A null creds object, or a null or empty
        // refreshToken, sends reason NO_REFRESH_TOKEN (3) straight to the listeners without a
        // request.
        val creds: NetworkCreds? = NetworkSharedPrefHelper.getCreds(this@SplashService.context)
        if (creds != null && !TextUtils.isEmpty(creds.refreshToken)) {
            Networking.doRequest(this, {
                val networkService: RenewAccessTokenRequestInterface = Networking.service.create(RenewAccessTokenRequestInterface::class.java)
                networkService.renewAccessTokenRequest(RenewAccessTokenRequestInterface.Login(creds.refreshToken, "ANDROID", "YOUR_CLIENT_SECRET", "refresh_token")).await()
            }, {
                // A response missing either new token counts as a failure with ERROR_UNKNOWN and a
                // null error map, even though the request itself succeeded.
                if (it.accessToken != null && it.refreshToken != null) {
                    reportRequestUpdateAccessTokenSuccess()
                } else {
                    reportRequestUpdateAccessTokenFailed(REQUEST_UPDATE_ACCESS_TOKEN_ERROR_UNKNOWN, null)
                }
            }, null, {
                // Request failures are also reported as ERROR_UNKNOWN, but with the converted
                // error map attached.
                reportRequestUpdateAccessTokenFailed(REQUEST_UPDATE_ACCESS_TOKEN_ERROR_UNKNOWN, getStringResourceByNameMap(it))
            })
        } else {
            reportRequestUpdateAccessTokenFailed(REQUEST_UPDATE_ACCESS_TOKEN_FAILED_REASON_NO_REFRESH_TOKEN, null)
        }
    }

    private fun reportRequestUpdateAccessTokenFailed(reason: Int, errors: HashMap<String, String>?) {
        this@SplashService.listeners.forEach {
            it.onRequestUpdateAccessTokenFailed(reason, errors)
        }
    }

    private fun reportRequestUpdateAccessTokenSuccess() {
        this@SplashService.listeners.forEach {
            it.onRequestUpdateAccessTokenSuccess()
        }
    }
}
