/*
 * Turns the Screen and Event enums into Firebase Analytics event names and hands them to the
 * top-level track function, which sets the user identity and then logs the name. Event names get
 * an "e_" prefix and screen names an "s_" prefix, followed by the enum name, any free text the
 * caller passes, and a country suffix. The user id and customer id sent with each event come from
 * the first repository profile that holds one, checked in a fixed order. Nothing is cached, so
 * each call reads the current profiles and country again.
 */
package fi.elrinix.util

import android.content.Context
import android.os.Bundle
import fi.elrinix.data.Profile
import fi.elrinix.main.MainRepository
import fi.elrinix.main.SignUpRepository
import fi.elrinix.main.SplashRepository
import fi.elrinix.pin.PinCodeRepository

/**
 * Holds no state of its own; every call re-reads the country and the repository profiles, and
 * nothing is sent unless a non-null Context is passed.
 */
object FirebaseTracker {

    /**
     * Only each constant's name is used, as "s_" + name + country suffix, so renaming a constant
     * changes the name reported to analytics while reordering changes nothing. Example: Pin with a
     * product country named LV is logged as "s_Pin_LV".
     */
    enum class Screen {
        RemoveCard,
        Expenses,
        TutorialUpgradePA,
        MarketingOne,
        MarketingTwo,
        MarketingThree,
        MarketingFour,
        Welcome,
        Consent,
        Pin,
        VerifyDevice,
        CL_EmailVerification,
        CL_EmailVerified,
        BiometricID,
        IdentificationCoffeePage,
        SignUpComplete,
        SignupSuccess,
        OrderCardSignup,
        OnboardOne,
        OnboardTwo,
        OnboardThree,
        BiometricIdSuccess,
        MainScreen,
        PaymentAccount,
        CardCentre,
        VirtualCardOrdered,
        PhysicalCardOrdered,
        Payment,
        IdentificationThankYouPage,
        ValueAddedServices,
        Identification,
        IdentificationSettings,
        IdentificationDocuments,
        CL_Offer,
        Identification1cent,
        PendingApplicationShort,
        LoyaltyOptIn,
        Loyalty,
        Profile,
        NotAvailable,
        Language,
        EmailConsent,
        NewTC,
        Address,
        AddressNoGoogle,
        AddressUpdate,
        DidntGetSMS,
        VerificationSent,
        WrongNumber,
        PersonalData,
        CL_LoanPurpose,
        CL_RejectAccountExists,
        CL_RejectNotEligible,
        CL_RejectResetPin,
        RejectedApplication,
        CL_IdentificationFailed,
        CL_IdentificationFailedWait,
        IdentificationFailed_20min,
        IdentificationFailed_Light_Internet,
        CL_SignupExpired,
        CL_Contract,
        Support,
        Marketing,
        MWConsent,
        CL_EmploymentInfo,
        Earn,
        MarketplaceOffers,
        MarketplaceOfferDetail,
        SignupProcess,
        PAcreated,
        IdentificationSuccess,
        IdentificationProcess,
        MarketplaceOptIn,
        IdentificationExistingCustomer,
        ForceUpdate,
        TutorialPA,
        TutorialCredit,
        TutorialCreditDetails,
        TutorialEarn,
        Phone,
        PendingApplication,
        LogOut,
        IdentificationFlow,
        ForceUpdate_New,
        ForceUpdate_Credit,
        UpdateApp,
        CreditView,
        UnpaidInvoices,
        CreditDetails,
        RepaymentDetails,
        ReviewRepayment,
        RepaymentDone,
        RepaymentNotEnoughFunds,
        Statement,
        Split,
        IBANdetails,
        ExchangeRates,
        AddMoney,
        FromCard,
        MoneyRequest,
        BankAccount,
        PaymentDetails,
        ReviewPayment,
        PaymentDone,
        Template,
        MarketplaceReadMore,
        Marketplace,
        MarketplaceSettings,
        MarketplaceOfferDetailJoin,
        CrediteaFee,
        AutomaticCredit,
        CardTopUp,
        RateYourExperience,
        NegativeRating,
        FinancialData,
    }

    /**
     * Constant names become event names as "e_" + name, plus any caller text and the country
     * suffix. Several names also exist in Screen (Profile, LogOut, Support), and the two prefixes
     * keep their logged names apart. Renaming a constant renames its analytics event.
     */
    enum class Event {
        MarketingSwipeOne,
        MarketingSwipeTwo,
        MarketingSwipeThree,
        MarketingSwipeFour,
        DidntGetSMS,
        SendSMSAgain,
        WrongNr,
        LogOut,
        BiometricIdYes,
        BiometricIdNo,
        AccountCreated,
        OrderCardSignup_Now,
        OrderCardSignup_Later,
        Banner,
        DrawSlider,
        ViewAccount,
        ViewCredit,
        MainNavig_Overview,
        MainNavig_Card,
        MainNavig_Pay,
        MainNavig_Profile,
        MainNavig_Credit,
        MainNavig_Earn,
        CardTopUp,
        MoneyRequest,
        BankAccount,
        FromCredit,
        AutomaticCredit,
        Statement,
        Expenses,
        PlusBtn,
        Virtual,
        Physical,
        CardComparison,
        PaymentDone,
        Turva,
        PaymentHoliday,
        DueDateChange,
        PaymentReminder,
        Upgrade,
        IdentificationStart,
        IdentificationLogOut,
        LoyaltyOptInReadMore,
        LoyaltyOptInPP,
        LoyaltyOptInTC,
        LoyaltyOptInJoin,
        LoyaltyOptInNo,
        ProfileLoyalty,
        ProfileSettings,
        ProfileSupport,
        ProfileIBAN,
        LoyaltyOptOut,
        Loyalty_OptOutFinal,
        LoyaltyTC,
        GiftIcon,
        GetStarted,
        Skip,
        PrivacyPolicy,
        MW_TC,
        Continue,
        TC_Link,
        AgreeNewTC,
        PocopayTC,
        PocopayConsent,
        Back,
        Start,
        CreatePin,
        Cancel,
        StartAgain,
        Passport,
        IDcard,
        MarketingConsentInfo,
        MarketingPartnerConsentInfo,
        MARKETING_IPFD,
        MARKETING_3RD_PARTY,
        MARKETING_DATA_TRANSFER,
        MARKETING_IPFD_link,
        MARKETING_3RD_PARTY_link,
        MARKETING_DATA_TRANSFER_link,
        MARKETING_DATA_TRANSFER_partners,
        Next,
        Login,
        SignUp,
        eIDTryAgain,
        GoToPhoneSettings,
        CamMicAllow,
        Accept,
        APR,
        EUterms,
        TC,
        Fees,
        MyPAInfo,
        IBAN,
        Settings,
        Support,
        ShowNotification,
        TouchID,
        ChangePIN,
        ChangeLanguage,
        IPFD_TC,
        EU,
        PriceList,
        FeeStatement,
        SettlementServices,
        FAQ,
        CrediteaEmail,
        EditEmail,
        ResendConfirmationEmail,
        ConfirmationEmailSent,
        EmailSaved,
        InvoicesByEmail,
        EmailRemoved,
        EmailRemoveBack,
        ShowAgreement,
        ReadMore,
        Save,
        e_IDReadMore,
        ReadyToIdentify,
        MyServices,
        Marketplace,
        Loyalty,
        Close,
        MP_OfferAccept,
        DidntGetEmail,
        GoToInbox,
        WrongEmail,
        SendEmailAgain,
        SendChangedEmail,
        TryAgain,
        EmailVerified,
        CreatePA,
        StayInApp,
        Exit,
        Pocopay_TC,
        TC_checkbox,
        PocopayConsent_checkbox,
        MarketplaceOptInJoin,
        MarketplaceOptInExplore,
        MarketplaceOptInReadMore,
        MarketplaceOptInPP,
        MarketplaceOptInTC,
        MarketplaceOptInNo,
        UpdateApp,
        GotIt,
        Latvian,
        Russian,
        Spanish,
        Finnish,
        IdentificationSuccess,
        Email,
        Finish,
        SendDocToEmail,
        AddressUpdate,
        VerificationSent,
        RefreshAddress,
        Profile,
        AddMoney,
        SeeAllTransactions,
        PaymentAccount,
        PaymentAccountDetails,
        AddMoneyFirst,
        PaymentAccountBlockInfo,
        TxnDetailsGroceriesSwipe,
        TxnDetailsDinningOutSwipe,
        TxnDetailsEntertainmentSwipe,
        TxnDetailsShoppingSwipe,
        TxnDetailsTransportSwipe,
        TxnDetailsBillsSwipe,
        TxnDetailsCashSwipe,
        TxnDetailsTransfersSwipe,
        Groceries,
        Transfers,
        DinningOut,
        Shopping,
        Transport,
        Cash,
        Entertainment,
        Bills,
        Other,
        TxnDetailsGroceriesSplit,
        TxnDetailsGroceriesExport,
        TxnDetailsDinningOutSplit,
        TxnDetailsDinningOutExport,
        TxnDetailsEntertainmentSplit,
        TxnDetailsEntertainmentExport,
        TxnDetailsShoppingSplit,
        TxnDetailsShoppingExport,
        TxnDetailsTransportSplit,
        TxnDetailsTransportExport,
        TxnDetailsCashSplit,
        TxnDetailsCashExport,
        TxnDetailsBillsSplit,
        TxnDetailsBillsExport,
        TxnDetailsTransfersSplit,
        TxnDetailsTransfersExport,
        TxnDetailsTransfersRepeat,
        TxnDetailsTransfersTemplate,
        TxnDetailsGroceries,
        TxnDetailsDinningOut,
        TxnDetailsEntertainment,
        TxnDetailsShopping,
        TxnDetailsTransport,
        TxnDetailsBills,
        TxnDetailsOther,
        TxnDetailsCash,
        TxnDetailsTransfers,
        TxnDetailsFee,
        TxnDetailsCreditTopUp,
        TxnDetailsCardTopUp,
        CreditComingSoon,
        InvoicesLoading,
        NoInvoicesIssued,
        InvoicesPaid,
        PayInvoices,
        CreditDetails,
        Invoices,
        PendingInvoice,
        PaidInvoiceDetails,
        UnpaidInvoiceDetails,
        CreditBlockInfo,
        CreditReserved,
        PayBackCredit,
        OutstandingInfo,
        APRInfo,
        ContractDetails,
        ReviewRepayment,
        RepaymentConfirmed,
        RepaymentDone,
        GoToAddMoney,
        StayOnRepayment,
        Search,
        StatementCurrentMonth,
        StatementLastMonth,
        StatementCustomPeriod,
        StatementExport,
        SplitFinal,
        General,
        SharePA,
        EuropeanCentralBank,
        ShowAll,
        ShowLess,
        AddMoneyClosed,
        FromCardTopUp,
        FromCardBack,
        FromCardDone,
        SendMoneyRequest,
        FromRequestBack,
        StartPayment,
        PaymentFromTemplate,
        DeleteTemplate,
        Repayment,
        ReviewPayment,
        PaymentUsesCredit,
        PaymentConfirmed,
        SaveTemplate,
        TemplateSaved,
        MP_TC,
        MP_PP,
        MP_OptIn,
        MP_Explore,
        MP_OptInLater,
        MP_CashbackSoon,
        MP_Settings,
        MP_PersonalOfferSwipe,
        MP_PersonalOfferClick,
        MP_AllOffers,
        MP_CategorySwipe,
        MP_CategoryClick,
        MP_FREE_DELIVERY,
        MP_LIVING_EXPENSES,
        MP_GROCERIES_DINING,
        MP_TRAVEL,
        MP_FASHION,
        MP_ELECTRONICS,
        MP_HEALTH_BEAUTY,
        MP_FITNESS_SPORTS,
        MP_KIDS,
        MP_HOME,
        MP_ENTERTAINMENT,
        HowWorks,
        MP_OptOut,
        MP_OptOutFinal,
        MP_StayOptIn,
        MP_OfferJoin,
        MP_OfferNotJoin,
        OfferSearch,
        TopUp,
        RemoveCard,
        AddNewCard,
        BannerLoyaltyStamps,
        BannerManualLoyaltyReward,
        BannerLoyaltyReward,
        Loyalty_StayOptIn,
        RateAppPositive,
        RateAppNegative,
        RateAppWriteUs
    }


    /**
     * Recomputed on each read, so a country set after startup is picked up at once. Gives "_" plus
     * the product country's name, e.g. "_LV" for a country named LV, or an empty suffix when no
     * product country is set, in which case names end at the enum name.
     */
    private val countryCode: String
        get() {
            return CountryAttributesUtil.getProductCountry()?.let { "_" + it.name } ?: ""
        }

    /**
     * Returns null for a null event, which the overloads below use to skip sending. Example:
     * Event.Back with country LV gives "e_Back_LV".
     */
    private fun getEventNameWithCountryCode(event: Event?): String? {
        return if (event != null && event.name != null) "e_" + event.name + countryCode else null
    }

    /**
     * Same scheme as events with the "s_" prefix: Screen.MainScreen gives "s_MainScreen_LV", or
     * "s_MainScreen" when no country is set; a null screen gives null.
     */
    private fun getScreenNameWithCountryCode(screen: Screen?): String? {
        return if (screen != null && screen.name != null) "s_" + screen.name + countryCode else null
    }

    /**
     * Checks the splash, sign-up, PIN code and main repositories in that order and returns the
     * first non-null aioCustomerId. Because the elvis chain tests the id and not the profile, a
     * profile whose id is null falls through to the next repository; when none has one the result
     * is null and track skips the customer_id property.
     */
    fun getCustomerId(): String? {
        val customerId: String? = SplashRepository.profile?.aioCustomerId
            ?: (SignUpRepository.userProfile?.aioCustomerId
                ?: (PinCodeRepository.profile?.aioCustomerId
                    ?: (MainRepository.profile?.aioCustomerId
                        ?: null)))
        return customerId
    }

    /**
     * Same lookup order as getCustomerId but for userId, so the splash profile's value takes
     * precedence over the main repository's when both are set.
     */
    fun getUserId(): String? {
        val userId: String? = SplashRepository.profile?.userId
            ?: (SignUpRepository.userProfile?.userId
                ?: (PinCodeRepository.profile?.userId
                    ?: (MainRepository.profile?.userId
                        ?: null)))
        return userId
    }

    /**
     * Sends up to two separate analytics events, the event name first and then the screen name,
     * each through its own track call. Either argument may be null and is then skipped; with both
     * null nothing is sent. Example: Event.Next with Screen.Pin and country LV logs "e_Next_LV"
     * then "s_Pin_LV".
     */
    fun trackEvent(context: Context?, event: FirebaseTracker.Event?, screen: FirebaseTracker.Screen? = null) {
        Log.d("FirebaseTracker", "event: $event, screen: $screen")

        getEventNameWithCountryCode(event)?.let {
            track(it, context)
        }
        getScreenNameWithCountryCode(screen)?.let {
            track(it, context)
        }
    }

    // track event with parameter
    fun trackEvent(context: Context?, event: FirebaseTracker.Event?, eventParam: String?) {
        Log.d("FirebaseTracker", "event: $event, eventParam: $eventParam")

        // The name is built inline rather than through the helpers, so event and eventParam are
        // joined with no separator, a null event or eventParam appears as the text "null", and a
        // call here always reaches track. Example: Event.MP_CategoryClick with "Travel" and
        // country LV logs "e_MP_CategoryClickTravel_LV".
        track(
                "e_" + event?.name + eventParam + countryCode,
                context
        )
    }


    /**
     * Sends one event named "e_" + event + eventDescription + country suffix, carrying the
     * non-null parameter values as string extras. The same no-separator concatenation applies, so
     * null arguments appear as "null" in the name.
     */
    fun trackEvent(context: Context?, event: FirebaseTracker.Event?, eventDescription: String?, eventParams: Array<Pair<EventParams, String?>>?) {
        Log.d("FirebaseTracker", "event: $event, eventDescription: $eventDescription, eventParams: $eventParams")

        val eventNameWithCountryCode = "e_" + event?.name + eventDescription + countryCode

        // The bundle is null only when eventParams is null; an empty array, or one whose values
        // are all null, yields an empty bundle that is still passed to track.
        val params = eventParams?.let {
            Bundle().apply {
                eventParams.map { pair ->
                    pair.second?.let { value ->
                        pair.first.name.let {
                            // Each key is the EventParams constant's name; pairs with a null value
                            // are left out, and a repeated key keeps the last value. Example:
                            // [(bannerId, "42"), (bannerType, null)] gives a bundle holding only
                            // bannerId = "42".
                            this.putString(it, value)
                        }
                    }
                }
            }
        }
        track(eventNameWithCountryCode, context, params)
    }

    /**
     * Screen-only variant; a null screen sends nothing, otherwise one "s_" event is logged.
     */
    fun trackEvent(context: Context?, screen: FirebaseTracker.Screen?) {
        Log.d("FirebaseTracker", "screen: $screen")

        getScreenNameWithCountryCode(screen)?.let {
            track(it, context)
        }
    }

    /**
     * Event-only variant; a null event sends nothing, otherwise one "e_" event is logged with no
     * parameters.
     */
    fun trackEvent(context: Context?, event: FirebaseTracker.Event?) {
        Log.d("FirebaseTracker", "event: $event")

        getEventNameWithCountryCode(event)?.let {
            track(it, context)
        }
    }

    /**
     * Constant names are used verbatim as bundle keys, so renaming one changes the parameter key
     * seen in analytics.
     */
    enum class EventParams {
        bannerId,
        bannerType
    }
}
