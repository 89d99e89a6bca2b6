/*
 * Callbacks for the outcome of each PIN, profile and logout request, one success and one failure
 * method per request. Every method has an empty default body, so a listener overrides only the
 * outcomes it handles.
 */
package fi.elrinix.pin

import fi.elrinix.data.ProfileV2
import fi.elrinix.service.BaseServiceListener

import java.util.HashMap

interface PinCodeServiceListener : BaseServiceListener {
    fun onRequestCheckPinCodeSuccess() {}
    fun onRequestCheckPinCodeFailed(errors: HashMap<String, String>?) {}
    fun onRequestGetProfileSuccess(profile: ProfileV2) {}
    fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {}
    /**
     * Overload that passes an integer reason alongside the error map.
     */
    fun onRequestGetProfileFailed(reason: Int, errors: HashMap<String, String>?) {}
    fun onRequestLogoutSuccess() {}
    fun onRequestLogoutFailed(errors: HashMap<String, String>?) {}
    fun onRequestChangePinCodeForResetSuccess() {}
    fun onRequestChangePinCodeForResetFailed(errors: HashMap<String, String>?) {}
    fun onRequestResetPinSuccess(data: PinCodeResponse.ResetPinResponse.Data) {}
    fun onRequestResetPinFailed(errors: HashMap<String, String>?) {}
    fun onRequestResetPinSmileIdResultSuccess(data: PinCodeResponse.ResetPinSmileIdResponse.Data) {}
    fun onRequestResetPinSmileIdResultFailed(errors: HashMap<String, String>?) {}
}
