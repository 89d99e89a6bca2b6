/*
 * Drives the screen shown when a sign-up has expired: the presenter lets the user start a new
 * sign-up and reacts to the outcome. On attach it registers one anonymous SignUpServiceListener
 * with SignUpRepository for the given CustomService, and on detach it removes that same listener.
 * sendCreateNewSignUp shows progress and asks the repository to create the new sign-up. The result
 * comes back through the listener: success moves on via getNextSignUpStep, and failure hides
 * progress and shows the errors. Network failures hide progress and tell the view. Every other
 * callback passes straight to the interface's default.
 */
package fi.elrinix.signup.signupexpired

import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import java.util.HashMap

/**
 * customService is nullable and is passed unchanged to the base presenter and to every
 * SignUpRepository call, so the listener is registered, used and removed against the same service
 * reference. This class is both the contract's Presenter and its Callback.
 */
class SignUpExpiredPresenter(val customService: CustomService?) :
    BaseSignUpPresenter<SignUpExpiredContract.View>(customService), SignUpExpiredContract.Presenter,
    SignUpExpiredContract.Callback {


    /**
     * The lazy delegate builds the listener on first access and returns that same instance
     * afterwards, so the object that attach registers is the one that detach later removes.
     * Holding one instance is what lets removeListener find what addListener stored.
     */
    private val serviceListener by lazy {
        // The anonymous object implements only SignUpServiceListener, so each super call inside it
        // goes to that interface's default body, not to the base presenter.
        object : SignUpServiceListener {

            /**
             * This and the overrides after it, down to onRequestUpdateAddressFromRegistrySuccess,
             * only forward to the interface defaults. This screen adds no handling for those
             * request results. To react to one of them here, replace its super call.
             */
            override fun onRequestSendAddressDataSuccess() {
                super.onRequestSendAddressDataSuccess()
            }

            override fun onRequestSendAddressDataFailed(errors: HashMap<String, String>?) {
                super.onRequestSendAddressDataFailed(errors)
            }

            override fun onRequestAcceptCreditTCSuccess() {
                super.onRequestAcceptCreditTCSuccess()
            }

            override fun onRequestAcceptCreditTCFailed(errors: HashMap<String, String>?) {
                super.onRequestAcceptCreditTCFailed(errors)
            }

            override fun onRequestAcceptTCSuccess() {
                super.onRequestAcceptTCSuccess()
            }

            override fun onRequestAcceptTCFailed(errors: HashMap<String, String>?) {
                super.onRequestAcceptTCFailed(errors)
            }

            override fun onRequestLoginUserSuccess() {
                super.onRequestLoginUserSuccess()
            }

            override fun onRequestLoginUserFailed(errors: HashMap<String, String>?) {
                super.onRequestLoginUserFailed(errors)
            }

            override fun onRequestRegisterUserSuccess() {
                super.onRequestRegisterUserSuccess()
            }

            override fun onRequestRegisterUserFailed(errors: HashMap<String, String>?) {
                super.onRequestRegisterUserFailed(errors)
            }

            override fun onRequestResendVerificationSmsSuccess() {
                super.onRequestResendVerificationSmsSuccess()
            }

            override fun onRequestResendVerificationSmsFailed(errors: HashMap<String, String>?) {
                super.onRequestResendVerificationSmsFailed(errors)
            }

            override fun onRequestCreditOfferSeenSuccess() {
                super.onRequestCreditOfferSeenSuccess()
            }

            override fun onRequestCreditOfferSeenFailed(errors: HashMap<String, String>?) {
                super.onRequestCreditOfferSeenFailed(errors)
            }

            override fun onRequestSendMarketingDataSuccess() {
                super.onRequestSendMarketingDataSuccess()
            }

            override fun onRequestSendMarketingDataFailed(errors: HashMap<String, String>?) {
                super.onRequestSendMarketingDataFailed(errors)
            }

            override fun onRequestCheckPhoneNumberUsageSuccess(
                data: SignUpResponse.CheckPhoneNumberUsageResponse.Data
            ) {
                super.onRequestCheckPhoneNumberUsageSuccess(data)
            }

            override fun onRequestCheckPhoneNumberUsageFailed(errors: HashMap<String, String>?) {
                super.onRequestCheckPhoneNumberUsageFailed(errors)
            }

            override fun onRequestGetCreditOfferEuTermsSuccess(termsPdf: ByteArray) {
                super.onRequestGetCreditOfferEuTermsSuccess(termsPdf)
            }

            override fun onRequestGetCreditOfferEuTermsFailed(errors: HashMap<String, String>?) {
                super.onRequestGetCreditOfferEuTermsFailed(errors)
            }

            override fun onRequestPhoneVerificationSuccess() {
                super.onRequestPhoneVerificationSuccess()
            }

            override fun onRequestPhoneVerificationFailed(errors: HashMap<String, String>?) {
                super.onRequestPhoneVerificationFailed(errors)
            }

            override fun onRequestTerminatePhoneNumberSuccess() {
                super.onRequestTerminatePhoneNumberSuccess()
            }

            override fun onRequestTerminatePhoneNumberFailed(errors: HashMap<String, String>?) {
                super.onRequestTerminatePhoneNumberFailed(errors)
            }

            override fun onRequestCheckDeviceSuccess(isDeviceUsed: Boolean) {
                super.onRequestCheckDeviceSuccess(isDeviceUsed)
            }

            override fun onRequestCheckDeviceFailed(errors: HashMap<String, String>?) {
                super.onRequestCheckDeviceFailed(errors)
            }

            override fun onRequestGetAuthTokenSuccess(token: String) {
                super.onRequestGetAuthTokenSuccess(token)
            }

            /**
             * The fully qualified java.util.HashMap is the same type as the imported HashMap, so
             * this override's signature matches the others.
             */
            override fun onRequestGetAuthTokenFailed(errors: java.util.HashMap<String, String>?) {
                super.onRequestGetAuthTokenFailed(errors)
            }

            override fun onRequestGetDownloadTokenSuccess(token: String) {
                super.onRequestGetDownloadTokenSuccess(token)
            }

            override fun onRequestGetDownloadTokenFailed(errors: HashMap<String, String>?) {
                super.onRequestGetDownloadTokenFailed(errors)
            }

            override fun onRequestGetWelleVexVerificationTokenSuccess(token: String) {
                super.onRequestGetWelleVexVerificationTokenSuccess(token)
            }

            override fun onRequestGetWelleVexVerificationTokenFailed(errors: HashMap<String, String>?) {
                super.onRequestGetWelleVexVerificationTokenFailed(errors)
            }

            override fun onRequestGetResetTokenSuccess(token: String) {
                super.onRequestGetResetTokenSuccess(token)
            }

            override fun onRequestGetResetTokenFailed(errors: HashMap<String, String>?) {
                super.onRequestGetResetTokenFailed(errors)
            }

            override fun onRequestGetCreditOfferSuccess(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data) {
                super.onRequestGetCreditOfferSuccess(creditOfferResponse)
            }

            override fun onRequestGetCreditOfferFailed(errors: HashMap<String, String>?) {
                super.onRequestGetCreditOfferFailed(errors)
            }

            override fun onRequestTupasInfoSeenSuccess() {
                super.onRequestTupasInfoSeenSuccess()
            }

            override fun onRequestTupasInfoSeenFailed(errors: HashMap<String, String>?) {
                super.onRequestTupasInfoSeenFailed(errors)
            }

            override fun onRequestNotifyEmailVerificationSeenSuccess() {
                super.onRequestNotifyEmailVerificationSeenSuccess()
            }

            override fun onRequestNotifyEmailVerificationSeenFailed(errors: HashMap<String, String>?) {
                super.onRequestNotifyEmailVerificationSeenFailed(errors)
            }

            override fun onRequestSendWelleVexVerificationFailedEventSuccess(
                custVerificationStatus: SignUpResponse.CustVerificationStatus
            ) {
                super.onRequestSendWelleVexVerificationFailedEventSuccess(
                    custVerificationStatus
                )
            }

            override fun onRequestSendWelleVexVerificationFailedEventFailed(errors: HashMap<String, String>?) {
                super.onRequestSendWelleVexVerificationFailedEventFailed(errors)
            }

            override fun onRequestSendWelleVexVerificationSuccessEventSuccess() {
                super.onRequestSendWelleVexVerificationSuccessEventSuccess()
            }

            override fun onRequestSendWelleVexVerificationSuccessEventFailed(errors: HashMap<String, String>?) {
                super.onRequestSendWelleVexVerificationSuccessEventFailed(errors)
            }

            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                super.onRequestGetProfileSuccess(profile)
            }

            override fun onRequestGetProfileFailed(errors: HashMap<String, String>?) {
                super.onRequestGetProfileFailed(errors)
            }

            override fun onRequestPaymentAccountFeeSuccess(paymentFees: SignUpResponse.PaymentAccountFeeResponse) {
                super.onRequestPaymentAccountFeeSuccess(paymentFees)
            }

            override fun onRequestPaymentAccountFeeFailed(errors: HashMap<String, String>?) {
                super.onRequestPaymentAccountFeeFailed(errors)
            }

            override fun onRequestPurposeOfLoanSuccess() {
                super.onRequestPurposeOfLoanSuccess()
            }

            override fun onRequestPurposeOfLoanFailed(errors: HashMap<String, String>?) {
                super.onRequestPurposeOfLoanFailed(errors)
            }

            override fun onRequestVerifyEmailSuccess() {
                super.onRequestVerifyEmailSuccess()
            }

            override fun onRequestVerifyEmailFailed(errors: HashMap<String, String>?) {
                super.onRequestVerifyEmailFailed(errors)
            }

            override fun onRequestEmploymentTypeSuccess() {
                super.onRequestEmploymentTypeSuccess()
            }

            override fun onRequestEmploymentTypeFailed(errors: java.util.HashMap<String, String>?) {
                super.onRequestEmploymentTypeFailed(errors)
            }

            override fun onRequestAmlDataSuccess() {
                super.onRequestAmlDataSuccess()
            }

            override fun onRequestAmlDataFailed(errors: java.util.HashMap<String, String>?) {
                super.onRequestAmlDataFailed(errors)
            }

            override fun onRequestConfirmStepSeenSuccess(){
                super.onRequestConfirmStepSeenSuccess()
            }

            override fun onRequestConfirmStepSeenFailed(errors: HashMap<String, String>?) {
                super.onRequestConfirmStepSeenFailed(errors)
            }

            override fun onRequestPersonalInformationSuccess() {
                super.onRequestPersonalInformationSuccess()
            }

            override fun onRequestPersonalInformationFailed(errors: HashMap<String, String>?) {
                super.onRequestPersonalInformationFailed(errors)
            }

            override fun onRequestUpdateEmailFailed(errors: HashMap<String, String>?) {
                super.onRequestUpdateEmailFailed(errors)
            }

            override fun onRequestUpdateEmailSuccess(email: String) {
                super.onRequestUpdateEmailSuccess(email)
            }

            override fun onRequestUpdateAddressFromRegistryFailed(errors: HashMap<String, String>?) {
                super.onRequestUpdateAddressFromRegistryFailed(errors)
            }

            override fun onRequestUpdateAddressFromRegistrySuccess(addressData: SignUpResponse.AddressFromRegistryResponse.Data) {
                super.onRequestUpdateAddressFromRegistrySuccess(addressData)
            }

            /**
             * Progress is turned off before the view is told of the failure, so the spinner from
             * sendCreateNewSignUp does not stay up. The view is nullable, so both calls are
             * skipped when it is null.
             */
            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            /**
             * The same order as the plain network failure: hide progress first, then report the
             * credentials-specific failure to the view.
             */
            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }

            /**
             * Progress is not hidden here. Control goes to the base presenter's getNextSignUpStep,
             * which decides where the flow goes after the new sign-up is created.
             */
            override fun onRequestCreateNewSignUpSuccess() {
                getNextSignUpStep()
            }

            /**
             * The errors map may be null. It is handed as-is to the base presenter's showErrors
             * after progress is turned off.
             */
            override fun onRequestCreateNewSignUpFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }
        }
    }

    /**
     *This method must be used to destroy any thing initialized in this presenter
     */
    override fun detach() {
        // The base detach runs first, then the listener is taken out of SignUpRepository.
        super.detach()
        // Removing the listener stops further repository results from reaching this presenter once
        // it is detached. If this call were skipped, the repository would keep a reference to the
        // listener, and through it to this presenter.
        SignUpRepository.removeListener(customService, serviceListener)
    }

    /**
     * The activity name is taken from the view. The result is null whenever the view is null.
     */
    override fun getActivitySimpleName(): String?
         {
            return view?.getActivitySimpleName()
        }


    /**
     * The progress turned on here is turned off only by the failure callbacks (create failed or
     * network failed). Success hands off to getNextSignUpStep instead.
     */
    override fun sendCreateNewSignUp() {
        view?.showProgress(true)
        // The request is sent with the possibly null customService. Its outcome arrives only
        // through serviceListener, so it is observed only while attach has registered it.
        SignUpRepository.sendCreateNewSignUP(customService)
    }

    /**
     * Nothing is loaded here. The screen waits for the user to trigger sendCreateNewSignUp.
     */
    override fun loadData() {}

    /**
     * attach and detach are meant to be paired: each attach adds the lazily built listener, and
     * each detach removes the same instance.
     */
    override fun attach(view: SignUpExpiredContract.View) {
        // The base attach gets the view before the listener is registered, so callbacks for this
        // presenter are only delivered from registration onward.
        super.attach(view)
        SignUpRepository.addListener(customService, serviceListener)
    }

}
