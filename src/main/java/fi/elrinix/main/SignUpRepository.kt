/*
 * Keeps the sign-up and login state in one process-wide object. Each request method only forwards
 * to CustomService.signUpService and does nothing when the service or the sign-up service is null.
 * Three fields work as a set: setting productCountry records the current phone number with that
 * market in checkedMarket, and setting a phone number equal to the recorded one restores the
 * market. clearCachedData resets the flow but keeps checkedMarket, threatMetrixSessionId and
 * lastFinnishAddressRefreshTime, which is what lets a returning number recover its market.
 */
package fi.elrinix.main

import fi.elrinix.data.Profile
import fi.elrinix.data.ProfileV2
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpRequestsInterface
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.signup.aml.AmlContract
import fi.elrinix.signup.employment.EmploymentTypeContract
import fi.elrinix.signup.firststepfinished.FirstStepFinishedContract
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfBaseContract
import fi.elrinix.signup.purposeofloan.PurposeOfLoanContract
import fi.elrinix.signup.reviewandaccept.ReviewAndAcceptContract
import fi.elrinix.signup.termsandconditions.TermsAndConditionsContract
import fi.elrinix.util.SharedPrefHelper
import java.util.Locale

/**
 * Process-wide state of the sign-up flow (phone number, PIN until registration, profile, tokens) and
 * its calls, which go through CustomService.signUpService and come back to the SignUpServiceListeners.
 */
object SignUpRepository : SignUpContract.DataSource, ReviewAndAcceptContract.DataSource, TermsAndConditionsContract.DataSource,
    PurposeOfLoanContract.DataSource, FirstStepFinishedContract.DataSource, IdentifyYourselfBaseContract.DataSource,
    AmlContract.DataSource, EmploymentTypeContract.DataSource {

    /**
     * The number being signed up or logged in with, in E.164 form. A number that comes back after the language restart
     * (whose start clears this state) brings back the market that its check returned.
     */
    var phoneNumber: String? = null
        set(value) {
            field = value
            // Example: a check on +358... sets productCountry to FI, so checkedMarket becomes
            // (+358..., FI). After clearCachedData, setting +358... again brings FI back, while
            // any other number leaves productCountry as it is.
            if (value != null && value == checkedMarket?.first) productCountry = checkedMarket?.second
        }
    var phoneNumberInUse = false
    var productCountry: Profile.ProductCountry? = null
        /**
         * Renames the JVM getter so it does not clash with getProductCountry below. The JvmName on
         * pinCode, authToken and userProfile avoids the same kind of clash with their explicit
         * accessors.
         */
        @JvmName("productCountry") get
        set(value) {
            field = value
            // If no phone number is set yet, the pair is stored with a null number, which no later
            // non-null number can match.
            if (value != null) checkedMarket = phoneNumber to value
        }
    /** The last number whose check returned a market, with that market. */
    private var checkedMarket: Pair<String?, Profile.ProductCountry>? = null
    /** The PIN chosen or typed, kept only until registration and login are done. */
    var pinCode: String? = null
        @JvmName("pinCode") set
    var authToken: String? = null
        @JvmName("authToken") get
    /** The profile of the flow; after a restart mid-way, the one that the start loaded. */
    var userProfile: ProfileV2? = null
        /**
         * Because of the fallback, assigning null, as clearCachedData does, still reads the splash
         * profile whenever that one exists.
         */
        @JvmName("userProfile") get() = field ?: SplashRepository.profile
    var userPinEnteringSuccess = false
    var loginProcess = false
    var threatMetrixSessionId: String? = null
    var custVerificationStatus: SignUpResponse.CustVerificationStatus? = null
    var lastFinnishAddressRefreshTime: Long = 0
    private var fees: SignUpResponse.PaymentAccountFeeResponse.Fees? = null
    private var allowProfiling = false

    fun addListener(service: CustomService?, listener: SignUpServiceListener) {
        service?.signUpService?.addListener(listener)
    }

    fun removeListener(service: CustomService?, listener: SignUpServiceListener) {
        service?.signUpService?.removeListener(listener)
    }

    /**
     * phoneNumber is cleared before productCountry, and neither null assignment touches
     * checkedMarket, so the remembered market outlives the reset.
     */
    override fun clearCachedData() {
        phoneNumber = null
        phoneNumberInUse = false
        productCountry = null
        pinCode = null
        authToken = null
        userProfile = null
        userPinEnteringSuccess = false
        loginProcess = false
        custVerificationStatus = null
        fees = null
        allowProfiling = false
    }

    fun getProductCountry(): Profile.ProductCountry? = productCountry

    fun setPinCode(pinCode: String?) {
        this.pinCode = pinCode
    }

    fun getAuthToken(): String? = authToken

    override fun getUserProfile(): ProfileV2? = userProfile

    fun getAccountFees(): SignUpResponse.PaymentAccountFeeResponse.Fees? = fees

    fun setAccountFees(fees: SignUpResponse.PaymentAccountFeeResponse.Fees?) {
        this.fees = fees
    }

    fun setAllowProfiling(allowProfiling: Boolean) {
        this.allowProfiling = allowProfiling
    }

    /** The profile of the flow is also the account service's profile, which the screens read. */
    override fun setProfile(profile: ProfileV2?, customService: CustomService?) {
        userProfile = profile
        // Both copies are given the same object, so the flow and the account service read the same
        // profile.
        customService?.accountService?.profile = profile
    }

    override fun getProfile(customService: CustomService?) {
        customService?.signUpService?.requestGetProfile()
    }

    override fun isPhoneNumberUsed(customService: CustomService?, phoneNumber: String) {
        // Storing the number first lets the setter restore a market already checked for it. The
        // number is also saved as the last used one, but only when a service is given.
        this.phoneNumber = phoneNumber
        customService?.let { SharedPrefHelper.setLastUsedPhoneNumber(it.context, phoneNumber) }
        customService?.signUpService?.requestCheckPhoneNumberUsage(phoneNumber)
    }

    override fun requestPaymentAccountFee(customService: CustomService?, productCountry: Profile.ProductCountry) {
        customService?.signUpService?.requestPaymentAccountFee(productCountry)
    }

    /** Creates the customer from the phone number and the PIN, with this installation's key. */
    override fun registerUser(customService: CustomService?) {
        // Returns without a request when either service is missing, because the context comes from
        // the same service.
        val service = customService?.signUpService ?: return
        val context = customService.context
        // Missing number, PIN, market or campaign code are sent as empty strings. The language is
        // the saved preference, or the device's language when none is saved.
        service.requestRegisterUser(SignUpRequestsInterface.User(phoneNumber.orEmpty(), pinCode.orEmpty(),
            productCountry?.name.orEmpty(), true, allowProfiling,
            SharedPrefHelper.getPreferredLanguage(context) ?: Locale.getDefault().language,
            SharedPrefHelper.getCampaignCode(context).orEmpty(),
            ee.valnoria.networkv2.service.util.NetworkUtil.getInstallationKey(context)))
    }

    override fun loginUser(customService: CustomService?, secondFactorCode: String?) {
        // Sends the stored number and PIN, so it must be called after both are set. An unset value
        // is sent empty.
        customService?.signUpService?.requestLoginUser(phoneNumber.orEmpty(), pinCode.orEmpty(), secondFactorCode, false)
    }

    override fun verifyPhoneNumber(customService: CustomService?, smsCode: String) {
        customService?.signUpService?.requestPhoneVerification(smsCode)
    }

    /** During sign-up the SMS is sent again by the sign-up service; at login the login asks for it. */
    override fun requestResendVerificationSms(customService: CustomService?, isSignUp: Boolean) {
        if (isSignUp) {
            customService?.signUpService?.requestResendVerificationSms()
        } else {
            // Calls the same login request as loginUser, but with no second-factor code and true
            // in place of false as the last argument.
            customService?.signUpService?.requestLoginUser(phoneNumber.orEmpty(), pinCode.orEmpty(), null, true)
        }
    }

    override fun requestPhoneNumberReset(customService: CustomService?) {
        customService?.signUpService?.requestTerminatePhoneNumber()
    }

    override fun checkDevice(customService: CustomService?) {
        customService?.signUpService?.requestCheckDevice()
    }

    override fun notifyEmailVerificationSeen(customService: CustomService?) {
        customService?.signUpService?.requestNotifyEmailVerificationSeen()
    }

    override fun requestUpdateEmail(customService: CustomService?, email: String) {
        customService?.signUpService?.sendUpdateEmail(email)
    }

    override fun verifyEmail(customService: CustomService?, verificationKey: String, country: String) {
        customService?.signUpService?.sendVerifyEmail(verificationKey)
    }

    override fun getAuthToken(customService: CustomService?) {
        customService?.signUpService?.requestGetAuthToken()
    }

    override fun getDownloadToken(customService: CustomService?) {
        customService?.signUpService?.requestGetDownloadToken()
    }

    /** Without a number given, the one of the flow or of the logged-in profile is used. */
    override fun getResetToken(customService: CustomService?, userPhoneNumber: String?) {
        // The number is chosen in this order: the argument, then the flow's number, then the
        // profile phone of the account service. If all three are null, no request is sent.
        val phone = userPhoneNumber ?: phoneNumber ?: customService?.accountService?.profile?.phone ?: return
        customService?.signUpService?.requestGetResetToken(phone)
    }

    /**
     * Only asks for the reset token, in the same way as getResetToken.
     */
    override fun startPinReset(customService: CustomService?, userPhoneNumber: String?) {
        getResetToken(customService, userPhoneNumber)
    }

    override fun requestConfirmStepSeen(customService: CustomService?, finalStep: Boolean) {
        customService?.signUpService?.requestConfirmStepSeen()
    }

    override fun getCreditOffer(customService: CustomService?) {
        customService?.signUpService?.requestGetCreditOffer()
    }

    override fun acceptCreditTC(service: CustomService?, custConfirmsDataAccuracy: Boolean, acceptTC: Boolean) {
        service?.signUpService?.requestAcceptCreditTC(custConfirmsDataAccuracy, acceptTC)
    }

    override fun acceptTC(customService: CustomService?, acceptTC: Boolean) {
        customService?.signUpService?.requestAcceptTC(acceptTC)
    }

    fun sendCreditOfferSeen(customService: CustomService?) {
        customService?.signUpService?.requestCreditOfferSeen()
    }

    fun sendCreateNewSignUP(customService: CustomService?) {
        customService?.signUpService?.requestCreateNewSignUp()
    }

    override fun sendPurposeOfLoan(customService: CustomService?, purpose: String, specify: String?) {
        customService?.signUpService?.requestPurposeOfLoan(SignUpRequestsInterface.PurposeOfLoanData(purpose, specify))
    }

    override fun sendEmploymentType(customService: CustomService?, salary: String?, employmentType: String, broadEmploymentType: String?) {
        customService?.signUpService?.requestEmploymentType(SignUpRequestsInterface.EmploymentData(employmentType, broadEmploymentType, salary))
    }

    override fun sendAmlData(customService: CustomService?, salary: String, employmentStatus: String, employmentType: String?) {
        customService?.signUpService?.requestAmlData(SignUpRequestsInterface.EmploymentData(employmentStatus, employmentType, salary))
    }

    fun sendAddressData(customService: CustomService?, street: String, flatNumber: String, floor: String?, postalCode: String,
                        city: String, province: String?) {
        customService?.signUpService?.requestSendAddressData(SignUpRequestsInterface.AddressData(street, flatNumber, floor, postalCode, city, province))
    }

    fun updateAddressFromRegistry(customService: CustomService?) {
        customService?.signUpService?.requestUpdateAddressFromRegistry()
    }

    fun sendMarketingData(customService: CustomService?, email: String,
                          consents: List<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>?) {
        customService?.signUpService?.requestSendMarketingData(SignUpRequestsInterface.MarketingData(email, consents))
    }

    override fun requestWelleVexVerificationToken(customService: CustomService?) {
        customService?.signUpService?.requestGetWelleVexVerificationToken()
    }

    override fun sendWelleVexVerificationSuccessEvent(customService: CustomService?, verificationId: String) {
        customService?.signUpService?.requestSendWelleVexVerificationSuccessEvent(verificationId)
    }

    override fun sendWelleVexVerificationFailedEvent(customService: CustomService?, verificationId: String, verificationError: String?) {
        customService?.signUpService?.requestSendWelleVexVerificationFailedEvent(verificationId, verificationError)
    }

    override fun sendTupasInfoSeen(customService: CustomService?) {
        customService?.signUpService?.sendTupasInfoSeen()
    }
}
