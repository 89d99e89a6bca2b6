/*
 * Wraps the sign-up and login endpoints as fire-and-forget calls whose outcomes reach listeners
 * through callbacks. Each public request method builds a suspend lambda that yields a Retrofit
 * Response and passes it to send, together with a success handler and a failure handler. send
 * hands all three to Networking.doRequest. The success handler unpacks the body, usually its data
 * field, and calls one Success method on every listener through report. The failure handler turns
 * server messages into a string map and calls the matching Failed method. The three public suspend
 * functions return the raw Response and also serve as request lambdas for their fire-and-forget
 * counterparts.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result
import ee.valnoria.networkv2.service.util.NetworkUtil
import fi.elrinix.data.Profile
import fi.elrinix.main.SignUpRepository
import fi.elrinix.network.request.LoginRequestsInterface
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt
import retrofit2.Response

/**
 * Each call builds a new proxy from Networking.service and returns the Response without checking
 * it, so callers must check its status themselves.
 *
 * The request methods send one call through Networking.doRequest and report its outcome to every
 * registered SignUpServiceListener, one Failed/Success pair per request.
 */
class SignUpService(customService: CustomService) : BaseAppService<SignUpServiceListener>(customService) {

    /**
     * This is a getter rather than a stored value, so every access calls Networking.service.create
     * again and nothing caches the proxy between requests.
     */
    private val api: SignUpRequestsInterface get() = Networking.service.create(SignUpRequestsInterface::class.java)

    /**
     * Called through the BaseAppService contract; its only action is to clear the data cached in
     * SignUpRepository.
     */
    override fun cleanService() {
        SignUpRepository.clearCachedData()
    }

    /** Sends the request; a success is handed to onSuccess, a failure to onFailure of every listener. */
    private fun <T> send(request: suspend () -> Response<T>, onSuccess: (T) -> Unit,
                         onFailure: (SignUpServiceListener, HashMap<String, String>) -> Unit) {
        // The fourth argument is always null here. The last lambda receives the nullable message
        // list and is the only path in this class to the Failed callbacks.
        Networking.doRequest(this, request, onSuccess, null, { messages: ArrayList<Result.Message>? ->
            val errors = UtilKt.getStringResourceByNameMap(messages)
            // The map is built once per failure, and the same HashMap instance goes to each
            // listener in iteration order, so a listener that edits it changes what later
            // listeners see.
            listeners.forEach { onFailure(it, errors) }
        })
    }

    /**
     * Runs the event on each listener in turn; every success handler uses it, while failures go
     * through the loop inside send.
     */
    private fun report(event: (SignUpServiceListener) -> Unit) = listeners.forEach(event)

    /**
     * sendTupasInfoSeen uses this as its request lambda; it builds the proxy inline, which has the
     * same effect as reading api.
     */
    suspend fun requestTupasInfoSeen(): Response<SignUpResponse.EmptyResponse> {
        return Networking.service.create(SignUpRequestsInterface::class.java)
            .sendTupasInfoSeen().await()
    }

    /**
     * Wraps the address in EmailData; sendUpdateEmail reuses this, so a change here changes both
     * paths.
     */
    suspend fun requestUpdateEmail(email: String): Response<SignUpResponse.EmptyResponse> {
        return Networking.service.create(SignUpRequestsInterface::class.java)
            .updateEmailRequest(SignUpRequestsInterface.EmailData(email)).await()
    }

    /**
     * Same pattern for the code, wrapped in EmailVerificationData and reused by sendVerifyEmail.
     */
    suspend fun verifyEmail(code: String): Response<SignUpResponse.EmptyResponse> {
        return Networking.service.create(SignUpRequestsInterface::class.java)
            .verifyEmailRequest(SignUpRequestsInterface.EmailVerificationData(code)).await()
    }

    /**
     * The response body is ignored; listeners learn only that the request succeeded.
     */
    fun sendTupasInfoSeen() = send({ requestTupasInfoSeen() },
        { report { it.onRequestTupasInfoSeenSuccess() } }, { l, e -> l.onRequestTupasInfoSeenFailed(e) })

    /**
     * The success callback echoes the email argument captured here, not anything from the
     * response.
     */
    fun sendUpdateEmail(email: String) = send({ requestUpdateEmail(email) },
        { report { it.onRequestUpdateEmailSuccess(email) } }, { l, e -> l.onRequestUpdateEmailFailed(e) })

    fun sendVerifyEmail(code: String) = send({ verifyEmail(code) },
        { report { it.onRequestVerifyEmailSuccess() } }, { l, e -> l.onRequestVerifyEmailFailed(e) })

    /**
     * The qualified name is needed because an unqualified call would resolve to this member
     * function, which returns Unit rather than a Response; the package-level function of the same
     * name is reached only this way. The other qualified calls below rely on the same rule.
     */
    fun requestCheckPhoneNumberUsage(phoneNumber: String) = send({ fi.elrinix.signup.requestCheckPhoneNumberUsage(phoneNumber) },
        { r -> report { it.onRequestCheckPhoneNumberUsageSuccess(r.data) } }, { l, e -> l.onRequestCheckPhoneNumberUsageFailed(e) })

    /**
     * Only the name of productCountry is sent, and the listener gets the whole response object
     * rather than its data field.
     */
    fun requestPaymentAccountFee(productCountry: Profile.ProductCountry) = send({ fi.elrinix.signup.requestPaymentAccountFee(productCountry.name) },
        { r -> report { it.onRequestPaymentAccountFeeSuccess(r) } }, { l, e -> l.onRequestPaymentAccountFeeFailed(e) })

    fun requestRegisterUser(user: SignUpRequestsInterface.User) = send({ api.registerUserRequest(user).await() },
        { report { it.onRequestRegisterUserSuccess() } }, { l, e -> l.onRequestRegisterUserFailed(e) })

    /** Logs in with the phone number and PIN; a NetworkCreds answer is saved by Networking itself. */
    fun requestLoginUser(phoneNumber: String, pinCode: String, secondFactorCode: String?, resendConfirmationSms: Boolean) = send({
        // A null secondFactorCode is sent as an empty string, the installation key is read from
        // the service context on every call, and the fifth field is always true.
        Networking.service.create(LoginRequestsInterface::class.java).loginRequest(LoginRequestsInterface.Login(phoneNumber, pinCode,
            NetworkUtil.getInstallationKey(context), secondFactorCode ?: "", true, resendConfirmationSms)).await()
    }, { report { it.onRequestLoginUserSuccess() } }, { l, e -> l.onRequestLoginUserFailed(e) })

    fun requestPhoneVerification(smsCode: String) = send({ fi.elrinix.signup.requestPhoneVerification(smsCode) },
        { report { it.onRequestPhoneVerificationSuccess() } }, { l, e -> l.onRequestPhoneVerificationFailed(e) })

    fun requestResendVerificationSms() = send({ api.resendVerificationSmsRequest().await() },
        { report { it.onRequestResendVerificationSmsSuccess() } }, { l, e -> l.onRequestResendVerificationSmsFailed(e) })

    fun requestTerminatePhoneNumber() = send({ requestPhoneNumberReset() },
        { report { it.onRequestTerminatePhoneNumberSuccess() } }, { l, e -> l.onRequestTerminatePhoneNumberFailed(e) })

    fun requestGetProfile() = send({ fi.elrinix.signup.requestGetProfile() },
        { r -> report { it.onRequestGetProfileSuccess(r.data) } }, { l, e -> l.onRequestGetProfileFailed(e) })

    /**
     * Only the deviceChanged flag is passed on; the rest of data is dropped.
     */
    fun requestCheckDevice() = send({ checkDevice() },
        { r -> report { it.onRequestCheckDeviceSuccess(r.data.deviceChanged) } }, { l, e -> l.onRequestCheckDeviceFailed(e) })

    fun requestConfirmStepSeen() = send({ confirmStepSeen() },
        { report { it.onRequestConfirmStepSeenSuccess() } }, { l, e -> l.onRequestConfirmStepSeenFailed(e) })

    fun requestNotifyEmailVerificationSeen() = send({ notifyEmailVerificationSeen() },
        { report { it.onRequestNotifyEmailVerificationSeenSuccess() } }, { l, e -> l.onRequestNotifyEmailVerificationSeenFailed(e) })

    fun requestSendMarketingData(data: SignUpRequestsInterface.MarketingData) = send({ api.sendMarketingData(data).await() },
        { report { it.onRequestSendMarketingDataSuccess() } }, { l, e -> l.onRequestSendMarketingDataFailed(e) })

    fun requestSendAddressData(data: SignUpRequestsInterface.AddressData) = send({ api.sendAddressData(data).await() },
        { report { it.onRequestSendAddressDataSuccess() } }, { l, e -> l.onRequestSendAddressDataFailed(e) })

    fun requestUpdateAddressFromRegistry() = send({ requestGetAddressFromRegistry() },
        { r -> report { it.onRequestUpdateAddressFromRegistrySuccess(r.data) } }, { l, e -> l.onRequestUpdateAddressFromRegistryFailed(e) })

    fun requestSendPersonalInformation(countryOfBirth: String?, citizenships: List<String?>, cityOfBirth: String?) = send({
        // Nulls are removed from citizenships, and a null countryOfBirth becomes an empty string,
        // while cityOfBirth may stay null. The constructor takes the city first, so its order
        // differs from this method's parameters. For example, (null, ["FI", null], null) sends
        // city null, citizenships ["FI"] and country "".
        api.sendPersonalInformation(SignUpRequestsInterface.PersonalInformation(cityOfBirth, citizenships.filterNotNull(), countryOfBirth.orEmpty())).await()
    }, { report { it.onRequestPersonalInformationSuccess() } }, { l, e -> l.onRequestPersonalInformationFailed(e) })

    fun requestPurposeOfLoan(data: SignUpRequestsInterface.PurposeOfLoanData) = send({ api.sendPurposeOfLoan(data).await() },
        { report { it.onRequestPurposeOfLoanSuccess() } }, { l, e -> l.onRequestPurposeOfLoanFailed(e) })

    fun requestEmploymentType(data: SignUpRequestsInterface.EmploymentData) = send({ api.sendEmploymentType(data).await() },
        { report { it.onRequestEmploymentTypeSuccess() } }, { l, e -> l.onRequestEmploymentTypeFailed(e) })

    /**
     * Sends the same EmploymentData type as requestEmploymentType, but through sendAmlData and
     * with its own callback pair.
     */
    fun requestAmlData(data: SignUpRequestsInterface.EmploymentData) = send({ api.sendAmlData(data).await() },
        { report { it.onRequestAmlDataSuccess() } }, { l, e -> l.onRequestAmlDataFailed(e) })

    fun requestAcceptTC(accepted: Boolean) = send({ fi.elrinix.signup.requestAcceptTC(accepted) },
        { report { it.onRequestAcceptTCSuccess() } }, { l, e -> l.onRequestAcceptTCFailed(e) })

    fun requestAcceptCreditTC(dataAccuracyConfirmed: Boolean, termsAccepted: Boolean) = send({ fi.elrinix.signup.requestAcceptCreditTC(dataAccuracyConfirmed, termsAccepted) },
        { report { it.onRequestAcceptCreditTCSuccess() } }, { l, e -> l.onRequestAcceptCreditTCFailed(e) })

    fun requestGetCreditOffer() = send({ fi.elrinix.signup.requestGetCreditOffer() },
        { r -> report { it.onRequestGetCreditOfferSuccess(r.data) } }, { l, e -> l.onRequestGetCreditOfferFailed(e) })

    /**
     * The body is read fully into a ByteArray and closed by use before any listener runs, so each
     * listener gets the same array and none of them touches the stream.
     */
    fun requestGetCreditOfferEuTerms() = send({ fi.elrinix.signup.requestGetCreditOfferEuTerms() },
        { body -> val pdf = body.use { it.bytes() }; report { it.onRequestGetCreditOfferEuTermsSuccess(pdf) } },
        { l, e -> l.onRequestGetCreditOfferEuTermsFailed(e) })

    fun requestCreditOfferSeen() = send({ fi.elrinix.signup.requestCreditOfferSeen() },
        { report { it.onRequestCreditOfferSeenSuccess() } }, { l, e -> l.onRequestCreditOfferSeenFailed(e) })

    fun requestCreateNewSignUp() = send({ fi.elrinix.signup.requestCreateNewSignUp() },
        { report { it.onRequestCreateNewSignUpSuccess() } }, { l, e -> l.onRequestCreateNewSignUpFailed(e) })

    /**
     * A null token is reported as an empty string, so listeners cannot tell a missing token from
     * an empty one; the three token requests at the end do the same.
     */
    fun requestGetWelleVexVerificationToken() = send({ fi.elrinix.signup.requestGetWelleVexVerificationToken() },
        { r -> report { it.onRequestGetWelleVexVerificationTokenSuccess(r.data.token.orEmpty()) } },
        { l, e -> l.onRequestGetWelleVexVerificationTokenFailed(e) })

    fun requestSendWelleVexVerificationSuccessEvent(verificationId: String) = send({
        api.sendWelleVexVerificationSuccess(SignUpRequestsInterface.VerificationData(verificationId)).await()
    }, { report { it.onRequestSendWelleVexVerificationSuccessEventSuccess() } }, { l, e -> l.onRequestSendWelleVexVerificationSuccessEventFailed(e) })

    /**
     * verificationError may be null and is sent as is; on success, listeners receive
     * custVerificationStatus from the response data.
     */
    fun requestSendWelleVexVerificationFailedEvent(verificationId: String, verificationError: String?) = send({
        api.sendWelleVexVerificationFailed(SignUpRequestsInterface.VerificationFailedData(verificationId, verificationError)).await()
    }, { r -> report { it.onRequestSendWelleVexVerificationFailedEventSuccess(r.data.custVerificationStatus) } },
        { l, e -> l.onRequestSendWelleVexVerificationFailedEventFailed(e) })

    fun requestGetAuthToken() = send({ requestAuthenticationToken() },
        { r -> report { it.onRequestGetAuthTokenSuccess(r.data.token.orEmpty()) } }, { l, e -> l.onRequestGetAuthTokenFailed(e) })

    fun requestGetDownloadToken() = send({ requestDownloadToken() },
        { r -> report { it.onRequestGetDownloadTokenSuccess(r.data.token.orEmpty()) } }, { l, e -> l.onRequestGetDownloadTokenFailed(e) })

    fun requestGetResetToken(phoneNumber: String) = send({ requestPinResetToken(phoneNumber) },
        { r -> report { it.onRequestGetResetTokenSuccess(r.data.token.orEmpty()) } }, { l, e -> l.onRequestGetResetTokenFailed(e) })
}
