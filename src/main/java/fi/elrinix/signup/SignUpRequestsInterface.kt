/*
 * Declares the Retrofit HTTP calls for the sign-up flow, along with the Gson request bodies they
 * send. Each method returns a Deferred holding a Retrofit Response. Retrofit therefore needs a
 * coroutine call adapter able to produce Deferred, and callers await the result and check the
 * status code and body themselves. Body classes are serialized by Gson under their @SerializedName
 * keys, so the JSON names can differ from the Kotlin property names. Some paths start with a slash
 * and some do not, which decides how Retrofit resolves them against the base URL.
 */
package fi.elrinix.signup

import com.google.gson.annotations.SerializedName
import fi.elrinix.newprofile.service.ProfileResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SignUpRequestsInterface {

    @POST("/v2/signup/checkDevice")
    fun checkDevice(): Deferred<Response<SignUpResponse.DeviceCheckResponse>>

    /**
     * Without a leading slash, Retrofit resolves this path under the base URL's own path; with
     * one, it resolves from the host root. The argument named phone is sent as the "country" query
     * value.
     */
    @GET("v2/signup/fees?")
    fun requestPaymentAccountFee(@Query("country") phone: String): Deferred<Response<SignUpResponse.PaymentAccountFeeResponse>>

    /**
     * Retrofit URL-encodes the query value, so a number such as +358401234567 is sent as
     * phone=%2B358401234567.
     */
    @GET("/phone/check?")
    fun checkPhoneNumberUsageRequest(@Query("phone") phone: String): Deferred<Response<SignUpResponse.CheckPhoneNumberUsageResponse>>

    @POST("/v2/signup/terminate")
    fun terminateWrongPhoneNumberRequest(): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/phone/resend")
    fun resendVerificationSmsRequest(): Deferred<Response<SignUpResponse.EmptyResponse>>

    /**
     * Starts sign-up with the User body. The result type is RegisterUserResponse, unlike the
     * EmptyResponse returned by most calls here.
     */
    @POST("/v2/signup/init")
    fun registerUserRequest(@Body user: User): Deferred<Response<SignUpResponse.RegisterUserResponse>>

    @POST("/v2/signup/verifyEmail")
    fun verifyEmailRequest(@Body verificationData: EmailVerificationData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/updateEmail")
    fun updateEmailRequest(@Body emailData: EmailData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/address")
    fun sendAddressData(@Body addressData: AddressData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v3/signup/consent/marketing")
    fun sendMarketingData(@Body marketingData: MarketingData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/verification/result/accepted")
    fun sendWelleVexVerificationSuccess(@Body verificationData: VerificationData): Deferred<Response<SignUpResponse.EmptyResponse>>

    /**
     * Unlike the accepted-result call above, this one returns a typed
     * SendWelleVexVerificationFailedResponse.
     */
    @POST("/v2/signup/verification/result/failed")
    fun sendWelleVexVerificationFailed(@Body verificationData: VerificationFailedData): Deferred<Response<SignUpResponse.SendWelleVexVerificationFailedResponse>>

    @POST("/v2/signup/creditOffer/accept")
    fun sendAcceptCreditTC(@Body acceptCreditTCData: AcceptCreditTCData): Deferred<Response<SignUpResponse.EmptyResponse>>

    /**
     * Returns the raw ResponseBody so the PDF bytes reach the caller without going through a JSON
     * converter. This path has no leading slash either.
     */
    @GET("v2/signup/euTerms/pdf")
    fun getCreditOfferEuTerms(): Deferred<Response<ResponseBody>>

    @POST("/v2/signup/tc/accept")
    fun sendAcceptTC(@Body acceptTCData: AcceptTCData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/purposeOfLoan")
    fun sendPurposeOfLoan(@Body purposeOfLoanData: PurposeOfLoanData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/employmentType")
    fun sendEmploymentType(@Body employmentData: EmploymentData): Deferred<Response<SignUpResponse.EmptyResponse>>

    /**
     * Reuses EmploymentData, so this posts the same employmentStatus, employmentType and income
     * JSON fields to the financialInformation path.
     */
    @POST("/v2/signup/financialInformation")
    fun sendAmlData(@Body employmentData: EmploymentData): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/personalInformation")
    fun sendPersonalInformation(@Body personalInformation: PersonalInformation): Deferred<Response<SignUpResponse.EmptyResponse>>

    /**
     * This profile path sits outside the /v2/signup prefix that most calls here use.
     */
    @GET("/v2/profile")
    fun getProfileRequest(): Deferred<Response<SignUpResponse.GetProfileResponse>>

    @GET("/v2/signup/verification/token")
    fun getWelleVexVerificationToken(): Deferred<Response<SignUpResponse.GetWelleVexVerificationTokenResponse>>

    /**
     * This call and the other "seen" calls post no body and expect an EmptyResponse. Callers can
     * only learn the outcome from the Response status.
     */
    @POST("/v2/signup/confirmation/seen")
    fun confirmStepSeen(): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/creditOffer/seen")
    fun sendCreditOfferSeen(): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/tupasInfo/seen")
    fun sendTupasInfoSeen(): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/emailVerified/seen")
    fun notifyEmailVerificationSeen(): Deferred<Response<SignUpResponse.EmptyResponse>>

    @GET("/v2/signup/creditOffer")
    fun getCreditOffer(): Deferred<Response<SignUpResponse.GetCreditOfferResponse>>

    /**
     * Posts the phone number under the "username" key and returns a GetTokenResponse, like the
     * token endpoints below.
     */
    @POST("/password/reset")
    fun resetPinRequest(@Body data: ResetPinRequestData): Deferred<Response<SignUpResponse.GetTokenResponse>>

    @POST("/v2/signup/creditApp/create")
    fun getCreateNewSignUp(): Deferred<Response<SignUpResponse.EmptyResponse>>

    @POST("/v2/signup/addressFromRegistry")
    fun getAddressFromRegistry(): Deferred<Response<SignUpResponse.AddressFromRegistryResponse>>

    // TOKEN endpoints
    @GET("/token/authentication")
    fun getAuthenticationTokenRequest(): Deferred<Response<SignUpResponse.GetTokenResponse>>

    /**
     * Same response type as the authentication token call; only the path differs.
     */
    @GET("/token/download")
    fun getDownloadTokenRequest(): Deferred<Response<SignUpResponse.GetTokenResponse>>

    /**
     * pinCode is serialized under "password", and installationKey goes into the JSON body under
     * the "SX-IK" key rather than into a header.
     */
    data class User(
            @SerializedName("phone")
            val phoneNumber: String,
            @SerializedName("password")
            val pinCode: String,
            @SerializedName("residency")
            val residency: String,
            @SerializedName("acceptedTC")
            val acceptedTc: Boolean,
            @SerializedName("allowProfiling")
            val allowProfiling: Boolean,
            @SerializedName("preferredLanguage")
            val preferredLanguage: String,
            @SerializedName("campaignCode")
            val campaignCode: String,
            @SerializedName("SX-IK")
            val installationKey: String
    )

    data class ResetPinRequestData(
        @SerializedName("username")
        val phoneNumber: String
    )

    /**
     * With Gson's default settings, a null consents list is left out of the JSON instead of being
     * sent as null.
     */
    data class MarketingData(
        @SerializedName("email")
        val email: String,
        @SerializedName("consents")
        val marketingNotificationsConsents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?
    )

    /**
     * The property named email carries the "street" JSON key. floor and province are the only
     * nullable fields, and with Gson's default settings they are omitted when null.
     */
    data class AddressData(
        @SerializedName("street")
        val email: String,
        @SerializedName("flatNumber")
        val flatNumber: String,
        @SerializedName("floor")
        val floor: String?,
        @SerializedName("zip")
        val postalCode: String,
        @SerializedName("city")
        val city: String,
        @SerializedName("province")
        val province: String?
    )

    data class VerificationData(
            @SerializedName("verificationId")
            val verificationId: String
    )

    /**
     * verificationError may be null, in which case only verificationId is sent under Gson's
     * default settings.
     */
    data class VerificationFailedData(
            @SerializedName("verificationId")
            val verificationId: String,
            @SerializedName("verificationError")
            val verificationError: String?
    )

    data class AcceptCreditTCData(
            @SerializedName("dataAccuracyConfirmed")
            val custConfirmsDataAccuracy: Boolean,
            @SerializedName("termsAccepted")
            val acceptTC: Boolean
    )

    /**
     * The version string is a constructor default, so it is sent unless the caller passes another
     * value.
     */
    data class AcceptTCData(
            @SerializedName("termsAccepted")
            val acceptTC: Boolean,
            @SerializedName("version")
            val version: String = "Mobile Wallet terms & conditions"
    )

    /**
     * explanation is optional, while purpose is always required.
     */
    data class PurposeOfLoanData(
        @SerializedName("purpose")
        val purpose: String,
        @SerializedName("explanation")
        val explanation: String?
    )

    /**
     * employmentType and salary are nullable. The salary property is sent under the "income" key.
     */
    data class EmploymentData(
            @SerializedName("employmentStatus")
            val employmentStatus: String,
            @SerializedName("employmentType")
            val employmentType: String?,
            @SerializedName("income")
            val salary: String?
    )

    /**
     * The citizenships list is serialized as a JSON array under the singular key "citizenship".
     * For example, listOf("FI","SE") becomes "citizenship":["FI","SE"].
     */
    data class PersonalInformation(
            @SerializedName("cityOfBirth")
            val cityOfBirth: String?,
            @SerializedName("citizenship")
            val citizenships: List<String>,
            @SerializedName("countryOfBirth")
            val countryOfBirth: String
    )

    data class EmailData(
            @SerializedName("email")
            val email: String
    )

    /**
     * Carries the token that the verifyEmail call sends under the "token" key.
     */
    data class EmailVerificationData(
            @SerializedName("token")
            val token: String
    )
}
