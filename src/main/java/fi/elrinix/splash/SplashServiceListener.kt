/*
 * Callbacks that SplashService invokes on every registered listener, one success and one failure
 * callback per request; token failures can carry a null error map.
 */
package fi.elrinix.splash

import fi.elrinix.data.ProfileV2
import fi.elrinix.service.BaseServiceListener

interface SplashServiceListener : BaseServiceListener {
    fun onRequestGetProfileFailed(errors: HashMap<String, String>?)

    fun onRequestGetProfileSuccess(profile: ProfileV2)

    fun onRequestUpdateAccessTokenFailed(reason: Int, errors: HashMap<String, String>?)

    fun onRequestUpdateAccessTokenSuccess()
}
