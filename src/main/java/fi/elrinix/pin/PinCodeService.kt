/*
 * Wraps the PIN-code, profile and logout API calls and fans their outcomes out to the registered
 * PinCodeServiceListener instances. Each public request method passes Networking.doRequest four
 * things: this service as owner, a block that builds a request interface from Networking.service
 * and awaits the call, a success callback and a failure callback. On success, a private report
 * helper forwards the response payload, if there is one, to each listener. On failure, the error
 * message names are turned into a HashMap by getStringResourceByNameMap before the same fan-out.
 * The only state the service holds itself is cleared by cleanService through PinCodeRepository.
 */
package fi.elrinix.pin

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpRequestsInterface
import fi.elrinix.util.getStringResourceByNameMap

import fi.elrinix.network.request.LogoutRequestsInterface

class PinCodeService(customService: CustomService) :
    BaseAppService<PinCodeServiceListener>(customService) {
    /**
     * Every report helper loops over listeners in iteration order and hands each one the same map
     * instance, so a listener that changes the map changes what later listeners receive.
     */
    private fun reportRequestChangePinCodeForResetFailed(errors: HashMap<String, String>) {
        for(it in listeners) {
            it.onRequestChangePinCodeForResetFailed(errors)
        }
    }

    private fun reportRequestChangePinCodeForResetSuccess() {
        for(it in listeners) {
            it.onRequestChangePinCodeForResetSuccess()
        }
    }

    private fun reportRequestCheckPinCodeFailed(errors: HashMap<String, String>) {
        for(it in listeners) {
            it.onRequestCheckPinCodeFailed(errors)
        }
    }

    private fun reportRequestCheckPinCodeSuccess() {
        for(it in listeners) {
            it.onRequestCheckPinCodeSuccess()
        }
    }

    private fun reportRequestGetProfileFailed(errors: HashMap<String, String>) {
        for(it in listeners) {
            it.onRequestGetProfileFailed(errors)
        }
    }

    /**
     * The profile arrives already unwrapped from the response's data field by requestGetProfile,
     * so listeners never see the response envelope.
     */
    private fun reportRequestGetProfileSuccess(profile: ProfileV2) {
        for(it in listeners) {
            it.onRequestGetProfileSuccess(profile)
        }
    }

    private fun reportRequestLogoutFailed(errors: HashMap<String, String>) {
        for(it in listeners) {
            it.onRequestLogoutFailed(errors)
        }
    }

    private fun reportRequestLogoutSuccess() {
        for(it in listeners) {
            it.onRequestLogoutSuccess()
        }
    }

    private fun reportRequestResetPinFailed(errors: HashMap<String, String>) {
        for(it in listeners) {
            it.onRequestResetPinFailed(errors)
        }
    }

    private fun reportRequestResetPinSmileIdResultFailed(errors: HashMap<String, String>) {
        for(it in listeners) {
            it.onRequestResetPinSmileIdResultFailed(errors)
        }
    }

    /**
     * The payload type is the nested Data of ResetPinSmileIdResponse, which is a different type
     * from the one in reportRequestResetPinSuccess, so the two reset steps cannot share a listener
     * callback.
     */
    private fun reportRequestResetPinSmileIdResultSuccess(response: PinCodeResponse.ResetPinSmileIdResponse.Data) {
        for(it in listeners) {
            it.onRequestResetPinSmileIdResultSuccess(response)
        }
    }

    private fun reportRequestResetPinSuccess(response: PinCodeResponse.ResetPinResponse.Data) {
        for(it in listeners) {
            it.onRequestResetPinSuccess(response)
        }
    }

    // Drops the cached PIN code data.
    override fun cleanService() {
        PinCodeRepository.clearCachedData()
    }

    /**
     * CheckPinCodeRequestData is built positionally as (token, pinCode), so the argument order
     * here must follow its constructor even though this method takes them the other way round.
     */
    fun requestChangePinCodeForReset(pinCode: String, token: String) {
        Networking.doRequest(
            this@PinCodeService,
            {
                // Set up API call
                Networking
                    .service
                    .create(PinCodeRequestsInterface::class.java)
                    .changePinForResetRequest(
                        PinCodeRequestsInterface.CheckPinCodeRequestData(token, pinCode)
                    )
                    .await()
            },
            {
                // On success
                reportRequestChangePinCodeForResetSuccess()
            },
            null,
            { messages ->
                val messageMap: HashMap<String, String> = getStringResourceByNameMap(messages)

                // Any failure reported by doRequest ends here as a map of resolved strings, and
                // the success listeners are not notified.
                reportRequestChangePinCodeForResetFailed(messageMap)
            }
        )

    }

    /**
     * Only the PIN is sent, wrapped in PinCodeRequestsInterface.Data, and success carries no
     * payload, so listeners learn only pass or fail.
     */
    fun requestCheckPinCode(pinCode: String) {
        Networking.doRequest(
            this@PinCodeService,
            {
                // Set up API call
                Networking
                    .service
                    .create(PinCodeRequestsInterface::class.java)
                    .checkPinCodeRequest(
                        PinCodeRequestsInterface.Data(pinCode)
                    )
                    .await()
            },
            {
                // On success
                reportRequestCheckPinCodeSuccess()
            },
            null,
            { messages ->
                val messageMap: HashMap<String, String> = getStringResourceByNameMap(messages)

                reportRequestCheckPinCodeFailed(messageMap)
            }
        )
    }

    /**
     * This request goes through SignUpRequestsInterface rather than PinCodeRequestsInterface, and
     * the success callback passes it.data on as the ProfileV2 payload.
     */
    fun requestGetProfile() {
        Networking.doRequest(
            this@PinCodeService,
            {
                // Set up API call
                Networking
                    .service
                    .create(SignUpRequestsInterface::class.java)
                    .getProfileRequest()
                    .await()
            },
            {
                // On success
                reportRequestGetProfileSuccess(it.data)

            },
            null,
            { messages ->
                val messageMap: HashMap<String, String> = getStringResourceByNameMap(messages)

                reportRequestGetProfileFailed(messageMap)
            }
        )
    }

    /**
     * Unlike the other requests, this one leaves the success callback empty and reports success
     * from the third callback slot. In the other methods that slot is null, and
     * Networking.doRequest decides when it runs.
     */
    fun requestLogout() {
        Networking.doRequest(
            this@PinCodeService,
            {
                // Set up API call
                Networking
                    .service
                    .create(LogoutRequestsInterface::class.java)
                    .logoutRequest()
                    .await()
            },
            {
                // On success
            },
            {
                // This is the only place the logout success is reported, so listeners depend on
                // doRequest invoking this slot.
                reportRequestLogoutSuccess()
            },
            { messages ->
                val messageMap: HashMap<String, String> = getStringResourceByNameMap(messages)

                reportRequestLogoutFailed(messageMap)
            }
        )
    }

    /**
     * The phone number is the only input. The returned Data goes straight to listeners, and this
     * service keeps none of it.
     */
    fun requestResetPin(phoneNumber: String) {
        Networking.doRequest(
            this@PinCodeService,
            {
                // Set up API call
                Networking
                    .service
                    .create(PinCodeRequestsInterface::class.java)
                    .resetPinRequest(
                        PinCodeRequestsInterface.ResetPinData(phoneNumber)
                    )
                    .await()
            },
            {
                // On success
                reportRequestResetPinSuccess(it.data)
            },
            null,
            { messages ->
                val messageMap: HashMap<String, String> = getStringResourceByNameMap(messages)

                reportRequestResetPinFailed(messageMap)
            }
        )
    }

    /**
     * The phone number and verificationId go into ResetPinSmileIdResultData in that positional
     * order. Any link between this call and the earlier requestResetPin must be supplied by the
     * caller.
     */
    fun requestResetPinSmileIdResult(
        phoneNumber: String,
        verificationId: String
    ) {
        Networking.doRequest(
            this@PinCodeService,
            {
                // Set up API call
                Networking
                    .service
                    .create(PinCodeRequestsInterface::class.java)
                    .resetPinSmileIdResultRequest(
                        PinCodeRequestsInterface.ResetPinSmileIdResultData(
                            phoneNumber,
                            verificationId
                        )
                    )
                    .await()
            },
            {
                // On success
                reportRequestResetPinSmileIdResultSuccess(it.data)
            },
            null,
            { messages ->
                val messageMap: HashMap<String, String> = getStringResourceByNameMap(messages)

                // Failures here use their own listener callback, so a listener can tell this
                // step's errors apart from those of requestResetPin.
                reportRequestResetPinSmileIdResultFailed(messageMap)
            }
        )
    }
}
