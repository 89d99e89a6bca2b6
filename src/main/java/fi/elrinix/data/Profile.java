/*
 * Models a user's profile as Gson fills it from JSON, or as the constructor builds it from plain
 * values. The status and hint lists feed a few derived tests: blocked or active by a one-letter
 * status code, and card renewal by a marker in the hint or pending-action lists. In this class the
 * sign-up and credit-offer accessors return only fixed null or false values, while the nested
 * abstract classes describe sign-up data that a subclass can supply. Those nested classes are
 * inner, not static, so each of their instances needs an enclosing Profile.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.AccountImpl;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    /**
     * Gson matches JSON productCountry values against these constant names.
     */
    public static enum ProductCountry {
        FI, LV, ES
    }

    /**
     * Shape of an address entered during sign-up; a subclass supplies every part as a string.
     */
    public abstract class SignupStepNewAddress {
        public abstract String getStreet();

        public abstract String getFlatNumber();

        public abstract String getZipCode();

        public abstract String getCityCounty();

        public abstract String getCountryCode();
    }

    // For getStepDetails() from SignUpData;
    public abstract class SignUpStepDetails {

        public abstract String getCustomerId();

        public abstract String getMessage();

        public abstract List<String> getRequiredDocumentTypes();

        public abstract boolean isMakePortrait();

        public abstract boolean isPortraitExists();

        public abstract String getEmail();

        public abstract String getPhone();

        public abstract String getName();

        public abstract String getNameCheckSurname();

        public abstract String getNameCheckGivenName();

        public abstract boolean isNameCheckIsNameOk();

        public abstract ArrayList<String> getNameCheckOccupations();

        public abstract SignupStepNewAddress getNewAddress();

        public abstract boolean isCoolDown();

        public abstract boolean isError();

        public abstract boolean isHasProduct();

        public abstract String getWelcomeViewCloseTimeInSeconds();
    }

    /**
     * Only getStep and isSepaCompleted must be implemented. The other accessors default to null or
     * false, so a subclass that leaves them alone reports no referral or invitation code, no
     * campaign and no step details.
     */
    public abstract class SignUpData {
        public abstract String getStep();

        public abstract boolean isSepaCompleted();

        public String getReferralCode() {
            return null;
        }

        public String getInvitationCode() {
            return null;
        }

        public boolean isCampaignAvailable() {
            return false;
        }

        public String getTmxSessionId() {
            return null;
        }

        public SignUpStepDetails getStepDetails() {
            return null;
        }
    }

    public static final String SIGNUP_STEP_EMAIL = "e_mail";
    public static final String SIGNUP_STEP_VERIFY_EMAIL = "verify_email";
    public static final String SIGNUP_STEP_EMAIL_VERIFIED = "show_email_verified";
    public static final String SIGNUP_STEP__MANUAL_NAMECHECK = "manualNameCheck";
    public static final String SIGNUP_STEP__IDCHECKER = "idChecker";
    public static final String SIGNUP_STEP__IDCHECKER_PROCESSING = "idCheckerProcessing";
    public static final String SIGNUP_STEP__NAMECHECK = "nameCheck";
    public static final String SIGNUP_STEP__PHONE = "phone";
    public static final String SIGNUP_STEP__CITIZENSHIP = "personal_data";
    public static final String SIGNUP_STEP__ADDRESS = "address";
    public static final String SIGNUP_STEP__AML = "financial_information";
    public static final String SIGNUP_STEP__ACCEPT_TC = "accept_tc";
    public static final String SIGNUP_STEP__POPULATE_ADDRESS = "populate_address";
    public static final String SIGNUP_STEP__PROCESSING = "show_message";
    public static final String SIGNUP_STEP__IPF_PROCESS = "ipf_process";
    public static final String SIGNUP_STEP__CREDIT_OFFER = "credit_offer";
    public static final String SIGNUP_STEP__TUPAS = "tupas";
    public static final String SIGNUP_STEP__ELECTRONIC_ID = "electronic_id";

    public static final String SIGNUP_STEP__CREDIT_APP_ADDRESS = "credit_app_address";
    public static final String SIGNUP_STEP__CREDIT_APP_EMAIL = "credit_app_email";
    public static final String SIGNUP_STEP__CREDIT_APP_PURPOSE = "credit_app_purpose";
    public static final String SIGNUP_STEP__EMAIL_AND_CONSENTS = "email_and_consents";
    public static final String SIGNUP_STEP__EMPLOYMENT = "credit_app_employment";

    public static final String SIGNUP_STEP__SHOW_TUPAS_INFO = "show_tupas_info";
    public static final String SIGNUP_STEP__SHOW_IDENTIFICATION_SUCCESS = "show_second_confirmation";
    public static final String SIGNUP_STEP__SHOW_FIRST_CONFIRMATION = "show_first_confirmation";
    public static final String SIGNUP_STEP__SHOW_THIRD_CONFIRMATION = "show_third_confirmation";
    public static final String SIGNUP_STEP__SSO = "SSO";

    public static final String SIGNUP_STEP_CONFIRM_NAME = "confirm_name";
    public static final String SIGNUP_STEP_CREATE_PASSWORD = "create_password";
    public static final String SIGNUP_STEP__CHECK_AGE = "check_age";
    public static final String SIGNUP_STEP__CARD_CENTER_INFO = "show_card_center";
    public static final String SIGNUP_STEP__EXPIRED = "expired";

    public static final String SIGNUP_STEP_MESSAGE__PROCESSING_NAME_AUTOMATIC = "signup.automaticProcessing";
    public static final String SIGNUP_STEP_MESSAGE__PROCESSING_NAME = "signup.manualProcessing";
    public static final String SIGNUP_STEP_MESSAGE__PENDING_LOAN_APP = "signup.pendingMwLoanApp";
    public static final String SIGNUP_STEP_MESSAGE__REJECTED_GENERAL = "signup.rejected.general";
    public static final String SIGNUP_STEP_MESSAGE__REJECTED_BAD_STANDING = "signup.rejected.badStanding";
    public static final String SIGNUP_STEP_MESSAGE__PENDING_LOAN_APP_SHORT = "signup.pendingLoanAppShort";
    public static final String SIGNUP_STEP_MESSAGE__PENDING_LOAN_APP_LONG = "signup.pendingLoanAppLong";

    /**
     * Marker that isCardRenewal searches for in hinting and pendingActions, matched ignoring case.
     */
    public static final String HINTING__RENEW_CARD = "RENEW_CARD";

    @SerializedName("accounts")
    public ArrayList<AccountImpl> accounts;
    /**
     * The JSON key accountCreated lands in accountCreatedDate, so the Java and JSON names differ
     * here.
     */
    @SerializedName("accountCreated")
    public String accountCreatedDate;
    @SerializedName("aioCustomerId")
    public String aioCustomerId;
    @SerializedName("charityAllowed")
    public boolean charityAllowed;
    @SerializedName("marketplaceOptedIn")
    public boolean marketplaceOptedIn;
    @SerializedName("customerId")
    public String customerId;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
    /**
     * Read by isCardRenewal before pendingActions.
     */
    @SerializedName("hinting")
    public ArrayList<String> hinting;
    @SerializedName("givenName")
    public String givenName;
    @SerializedName("name")
    public String name;
    @SerializedName("additionalServices")
    public ArrayList<String> additionalServices;
    @SerializedName("preferredLanguage")
    public String preferredLanguage;
    @SerializedName("productCountry")
    public ProductCountry productCountry;
    @SerializedName("status")
    public String status;
    @SerializedName("userId")
    public String userId;
    @SerializedName("visibleToOthers")
    public boolean visibleToOthers;
    /**
     * Second source for the RENEW_CARD marker, read only when hinting is null or empty.
     */
    @SerializedName("pendingActions")
    public ArrayList<String> pendingActions;

    /**
     * The supplied values are stored. Fields without a parameter keep their defaults: false for
     * booleans and null for the rest.
     */
    public Profile(String userId, String customerId, String name,
            String email, String phone, String status,
            boolean charityAllowed, boolean marketplaceOptedIn,
            boolean visibleToOthers, boolean visibleToOthers2,
            ArrayList<Account> accounts, String preferredLanguage) {

        this.userId = userId;
        this.customerId = customerId;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.status = status;
        this.charityAllowed = charityAllowed;
        this.marketplaceOptedIn = marketplaceOptedIn;
        this.visibleToOthers = visibleToOthers;
        this.preferredLanguage = preferredLanguage;
        // Copies the caller's list into a new one, so later changes to that list don't reach this
        // profile. Each element is cast to AccountImpl, which throws ClassCastException for any
        // other Account type. A null list leaves accounts null rather than empty.
        if (accounts != null) {
            this.accounts = new ArrayList<>();
            for (Account account : accounts) {
                this.accounts.add((AccountImpl) account);
            }
        }

    }

    public String getAccountCreatedDate() {
        return accountCreatedDate;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this profile.
     */
    public ArrayList<AccountImpl> getAccounts() {
        return accounts;
    }

    public ArrayList<String> getAdditionalServices() {
        return additionalServices;
    }

    public String getAioCustomerId() {
        return aioCustomerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public ArrayList<String> getHinting() {
        return hinting;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPendingActions() {
        return pendingActions;
    }

    public String getPhone() {
        return phone;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public ProductCountry getProductCountry() {
        return productCountry;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Status "B" in either case means blocked. A null status gives false, since equalsIgnoreCase
     * is called on the constant.
     */
    public boolean isBlocked() {
        return "B".equalsIgnoreCase(status);
    }

    /**
     * Checks hinting first and consults pendingActions only when hinting is null or empty. So
     * hinting ["renew_card"] gives true, but hinting ["OTHER"] with pendingActions ["RENEW_CARD"]
     * gives false, because a non-empty hinting list decides alone.
     */
    public boolean isCardRenewal() {
        if (hinting != null && hinting.size() > 0) {
            for (String s : hinting) {
                if (HINTING__RENEW_CARD.equalsIgnoreCase(s)) {
                    return true;
                }
            }
        } else {
            if (pendingActions != null && pendingActions.size() > 0) {
                for (String s : pendingActions) {
                    if (HINTING__RENEW_CARD.equalsIgnoreCase(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCharityAllowed() {
        return charityAllowed;
    }

    public boolean isMarketplaceOptedIn() {
        return marketplaceOptedIn;
    }

    /**
     * Status "A" in either case means active; null or any other code gives false.
     */
    public boolean isUserActive() {
        return "A".equalsIgnoreCase(status);
    }

    public boolean isVisibleToOthers() {
        return visibleToOthers;
    }

    /**
     * A null or empty language is ignored and the previous value kept, so this setter can't clear
     * the field.
     */
    public void setPreferredLanguage(String language) {
        if (!TextUtils.isEmpty(language))
            this.preferredLanguage = language;
    }

    /*
     * SignUP related Data;
     */
    public String getResidency() {
        // Returns null. Every sign-up and credit-offer accessor from here to the end of the class
        // returns a fixed null or false and reads no field, so a plain Profile reports no current
        // sign-up step, no verification and no SEPA details.
        return null;
    }

    public boolean isInjectedPageStep() {
        return false;
    }

    /**
     * Null here, so callers must check the result before reading SignUpData from a plain Profile.
     */
    public SignUpData getSignup() {
        return null;
    }

    public boolean isOrderCardSignup() {
        return false;
    }

    public boolean isEmailVerifiedStep() {
        return false;
    }

    public boolean isEmailVerificationStep() {
        return false;
    }

    /**
     * The verification flags report false in this class, whatever email or phone is stored.
     */
    public boolean isEmailVerified() {
        return false;
    }

    public boolean isPhoneVerified() {
        return false;
    }

    public boolean isVerified() {
        return false;
    }

    public boolean isManualNameCheckStep() {
        return false;
    }

    public boolean isIdentityVerificationStep() {
        return false;
    }
    
    public boolean isNameCheckStep() {
        return false;
    }

    public boolean isConfirmNameStep() {
        return false;
    }

    public boolean isCitizenshipStep() {
        return false;
    }

    public boolean isPopulateAddress() {
        return false;
    }

    public boolean showAgeCheckStep() {
        return false;
    }

    public boolean isWelleVexStep() {
        return false;
    }

    public boolean isAcceptTcStepForNewCustomer() {
        return false;
    }

    public boolean isAcceptTcStepForExistingCustomer() {
        return false;
    }

    public boolean isAmlStep() {
        return false;
    }

    /**
     * The SEPA verification details are null here, and showSepaStep and isSepaVerified are false,
     * so no SEPA step data comes from this class.
     */
    public String getSepaVerificationIban() {
        return null;
    }

    public String getSepaVerificationName() {
        return null;
    }

    public String getSepaVerificationReferenceNumber() {
        return null;
    }

    public String getSepaVerificationBic() {
        return null;
    }

    public boolean showSepaStep() {
        return false;
    }

    public boolean isSepaVerified() {
        return false;
    }

    public boolean isAutomaticProcessing() {
        return false;
    }

    public boolean isShowTupas() {
        return false;
    }

    // Credit Offer related:
    public boolean isCreditOfferStep() {
        return false;
    }

    public boolean isCreditEmailStep() {
        return false;
    }

    public boolean isCreditAddressStep() {
        return false;
    }

    public boolean isPurposeOfLoanStep() {
        return false;
    }

    public boolean isEmploymentStep() {
        return false;
    }

    public boolean isShowTupasInfoStep() {
        return false;
    }

    public boolean isShowIdentificationSuccessStep() {
        return false;
    }

    public boolean isShowFirstConfirmationStep() {
        return false;
    }

    public boolean isShowThirdConfirmationStep() {
        return false;
    }

    public boolean isExpiredStep() {
        return false;
    }

    /**
     * The rejection and pending-loan-application tests also return false here, so a plain Profile
     * reports none of those outcomes.
     */
    public boolean isRejectedGeneralStep() {
        return false;
    }

    public boolean isRejectedBadStandingStep() {
        return false;
    }

    public boolean isPendingLoanAppStep() {
        return false;
    }

    public boolean isPendingLoanAppShortStep() {
        return false;
    }

    public boolean isPendingLoanAppLongStep() {
        return false;
    }
}
