/*
 * Keeps the PIN-code state in one shared singleton and passes each PIN request on to the pin-code
 * service of the given CustomService. Requests return nothing here: results arrive through the
 * listeners registered with addListener, and a listener should be removed with removeListener when
 * no longer needed. When customService or its pinCodeService is null, every request quietly does
 * nothing. The cached profile and the reset token live across screens until cleared or replaced.
 */
package fi.elrinix.pin

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService

object PinCodeRepository : PinCodeContract.DataSource {
    /**
     * Cached profile. When it is non-null, getProfile answers from the cache instead of making a
     * request, and clearCachedData sets it back to null.
     */
    var profile: ProfileV2? = null
    /**
     * Token needed by changePinForReset. While it is null, that method sends nothing.
     */
    var pinResetToken: String? = null
    /**
     * Must be assigned before getProfile runs with a cached profile. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: PinCodeContract.Callback

    override fun clearCachedData() {
        profile = null
    }

    override fun isPinCodeCorrect(customService: CustomService?, pinCode: String) {
        // Saves the entered PIN in SignUpRepository before the check is sent, so it is kept
        // whatever the service answers.
        SignUpRepository.setPinCode(pinCode)
        customService?.pinCodeService?.requestCheckPinCode(pinCode)
    }

    override fun logout(customService: CustomService?) {
        customService?.pinCodeService?.requestLogout()
    }

    fun addListener(customService: CustomService?, serviceListener: PinCodeServiceListener) {
        customService?.pinCodeService?.addListener(serviceListener)
    }

    fun removeListener(customService: CustomService?, serviceListener: PinCodeServiceListener) {
        customService?.pinCodeService?.removeListener(serviceListener)
    }

    override fun resetPin(customService: CustomService?, phoneNumber: String) {
        customService?.pinCodeService?.requestResetPin(phoneNumber)
    }

    override fun resetPinSmileIdResult(customService: CustomService?, phoneNumber: String, verificationId: String) {
        customService?.pinCodeService?.requestResetPinSmileIdResult(phoneNumber, verificationId)
    }

    fun changePinForReset(customService: CustomService?, newPinCode: String) {
        // With no reset token, no change request is sent and the caller gets no result.
        pinResetToken?.let {
            customService?.pinCodeService?.requestChangePinCodeForReset(newPinCode, it)
        }
    }

    override fun getProfile(customService: CustomService?) {
        if (profile != null) {
            // A cached profile is reported at once through the callback with false, and no service
            // call is made.
            callback.onProfileLoaded(false)
        } else {
            customService?.pinCodeService?.requestGetProfile()
        }
    }

}
