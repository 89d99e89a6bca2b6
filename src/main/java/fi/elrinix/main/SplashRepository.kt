/*
 * Holds the splash flow's cached profile and the presenter callback as singleton state, shared
 * across presenter instances. It also forwards listener and request calls to the service's
 * splashService, and each forwarded call does nothing when customService or its splashService is
 * null.
 */
package fi.elrinix.main

import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService
import fi.elrinix.splash.SplashContract
import fi.elrinix.splash.SplashServiceListener

object SplashRepository : SplashContract.DataSource {

    lateinit var callback: SplashContract.Callback

    var profile: ProfileV2? = null

    fun addListener(customService: CustomService?, serviceListener: SplashServiceListener) {
        customService?.splashService?.addListener(serviceListener)
    }

    override fun clearCachedData() {
        profile = null
    }

    fun removeListener(customService: CustomService?, serviceListener: SplashServiceListener) {
        customService?.splashService?.removeListener(serviceListener)
    }

    override fun updateAccessToken(customService: CustomService?) {
        customService?.splashService?.requestUpdateAccessToken()
    }

    override fun getProfile(customService: CustomService?) {

        // A cached profile skips the network request and is reported straight through the
        // callback. With no splashService, nothing happens even if a profile is cached.
        customService?.splashService?.let {
            if (profile != null) {
                callback.onProfileLoaded()
            } else {
                it.requestGetProfile()
            }
        }

    }
}
