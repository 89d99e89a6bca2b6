/*
 * Declares the callbacks through which SignUpService reports each request's outcome. Every method
 * has an empty default body, so an implementation overrides only the pairs for the requests it
 * cares about, and the rest do nothing. Each request has one Failed method taking a map of error
 * strings. It also has one Success method, which carries whatever part of the response
 * SignUpService extracts, or nothing.
 */
package fi.elrinix.signup

import fi.elrinix.data.ProfileV2
import fi.elrinix.service.BaseServiceListener

interface SignUpServiceListener: BaseServiceListener {
    /**
     * Every Failed callback declares the map as nullable, though SignUpService's failure path
     * types the map it passes as non-null.
     */
    fun onRequestRegisterUserFailed(errors: HashMap<String, String>?){}
    fun onRequestRegisterUserSuccess(){}

    fun onRequestGetAuthTokenFailed(errors: HashMap<String, String>?){}
    /**
     * Receives an empty string when the response token was null, as do the other token callbacks.
     */
    fun onRequestGetAuthTokenSuccess(token: String){}

    fun onRequestGetWelleVexVerificationTokenFailed(errors: HashMap<String, String>?){}
    fun onRequestGetWelleVexVerificationTokenSuccess(token: String){}

    fun onRequestSendWelleVexVerificationSuccessEventFailed(errors: HashMap<String, String>?){}
    fun onRequestSendWelleVexVerificationSuccessEventSuccess(){}

    fun onRequestSendWelleVexVerificationFailedEventFailed(errors: HashMap<String, String>?){}
    /**
     * Called when the server accepted the failure event; the status comes from that response's
     * data.
     */
    fun onRequestSendWelleVexVerificationFailedEventSuccess(custVerificationStatus: SignUpResponse.CustVerificationStatus){}

    fun onRequestGetProfileFailed(errors: HashMap<String, String>?){}
    fun onRequestGetProfileSuccess(profile: ProfileV2){}

    fun onRequestPurposeOfLoanFailed(errors: HashMap<String, String>?){}
    fun onRequestPurposeOfLoanSuccess(){}

    fun onRequestEmploymentTypeFailed(errors: HashMap<String, String>?){}
    fun onRequestEmploymentTypeSuccess(){}

    fun onRequestAmlDataFailed(errors: HashMap<String, String>?){}
    fun onRequestAmlDataSuccess(){}

    fun onRequestUpdateAddressFromRegistryFailed(errors: HashMap<String, String>?){}
    /**
     * Receives the data field of the registry lookup response.
     */
    fun onRequestUpdateAddressFromRegistrySuccess(addressData: SignUpResponse.AddressFromRegistryResponse.Data){}

    fun onRequestSendAddressDataFailed(errors: HashMap<String, String>?){}
    fun onRequestSendAddressDataSuccess(){}

    fun onRequestSendMarketingDataFailed(errors: HashMap<String, String>?){}
    fun onRequestSendMarketingDataSuccess(){}

    fun onRequestPhoneVerificationFailed(errors: HashMap<String, String>?){}
    fun onRequestPhoneVerificationSuccess(){}

    fun onRequestResendVerificationSmsFailed(errors: HashMap<String, String>?){}
    fun onRequestResendVerificationSmsSuccess(){}

    fun onRequestCreditOfferSeenFailed(errors: HashMap<String, String>?){}
    fun onRequestCreditOfferSeenSuccess(){}

    fun onRequestAcceptTCFailed(errors: HashMap<String, String>?){}
    fun onRequestAcceptTCSuccess(){}

    fun onRequestAcceptCreditTCFailed(errors: HashMap<String, String>?){}
    fun onRequestAcceptCreditTCSuccess(){}

    fun onRequestPersonalInformationFailed(errors: HashMap<String, String>?){}
    fun onRequestPersonalInformationSuccess(){}

    fun onRequestCheckDeviceFailed(errors: HashMap<String, String>?){}
    /**
     * Only this flag reaches listeners; other fields of the check response are dropped.
     */
    fun onRequestCheckDeviceSuccess(deviceChanged: Boolean){}

    fun onRequestGetResetTokenFailed(errors: HashMap<String, String>?){}
    fun onRequestGetResetTokenSuccess(token: String){}

    fun onRequestTerminatePhoneNumberFailed(errors: HashMap<String, String>?){}
    fun onRequestTerminatePhoneNumberSuccess(){}

    fun onRequestCheckPhoneNumberUsageFailed(errors: HashMap<String, String>?){}
    fun onRequestCheckPhoneNumberUsageSuccess(data: SignUpResponse.CheckPhoneNumberUsageResponse.Data){}

    fun onRequestCreateNewSignUpFailed(errors: HashMap<String, String>?){}
    fun onRequestCreateNewSignUpSuccess(){}

    fun onRequestTupasInfoSeenFailed(errors: HashMap<String, String>?){}
    fun onRequestTupasInfoSeenSuccess(){}

    fun onRequestGetCreditOfferFailed(errors: HashMap<String, String>?){}
    fun onRequestGetCreditOfferSuccess(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data){}

    fun onRequestGetCreditOfferEuTermsFailed(errors: HashMap<String, String>?){}
    /**
     * Holds the whole terms document read from the response body. The same array instance is given
     * to every listener, so changing it affects the others.
     */
    fun onRequestGetCreditOfferEuTermsSuccess(termsPdf: ByteArray){}

    fun onRequestConfirmStepSeenFailed(errors: HashMap<String, String>?){}
    fun onRequestConfirmStepSeenSuccess(){}

    fun onRequestGetDownloadTokenFailed(errors: HashMap<String, String>?){}
    fun onRequestGetDownloadTokenSuccess(token: String){}

    fun onRequestUpdateEmailFailed(errors: HashMap<String, String>?){}
    /**
     * The email is the one the caller passed to sendUpdateEmail, not a value returned by the
     * server.
     */
    fun onRequestUpdateEmailSuccess(email: String){}

    fun onRequestVerifyEmailFailed(errors: HashMap<String, String>?){}
    fun onRequestVerifyEmailSuccess(){}

    fun onRequestNotifyEmailVerificationSeenFailed(errors: HashMap<String, String>?){}
    fun onRequestNotifyEmailVerificationSeenSuccess(){}

    fun onRequestPaymentAccountFeeFailed(errors: HashMap<String, String>?){}
    /**
     * Unlike the other data callbacks, this one receives the whole response object rather than its
     * data field.
     */
    fun onRequestPaymentAccountFeeSuccess(paymentFees: SignUpResponse.PaymentAccountFeeResponse){}

    fun onRequestLoginUserFailed(errors: HashMap<String, String>?){}
    /**
     * Carries no data from the login response.
     */
    fun onRequestLoginUserSuccess(){}
}
