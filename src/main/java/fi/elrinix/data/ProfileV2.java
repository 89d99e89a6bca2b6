/*
 * Gson-mapped profile model: the signup JSON object is read into nested types for signup data,
 * step parameters, a new address and SEPA verification data, and the Profile overrides answer
 * questions about that signup. Every step predicate first requires a signup object and then asks
 * CommonUtils.isCurrentSignupStep about one or two step keys; the show_message step is further
 * split by the message code in the step parameters. The SEPA getters return values only when the
 * status equals "N" (case ignored) and verification data is present, and showSepaStep builds on
 * them and on isVerified. With no signup object every step predicate is false, while isVerified is
 * true.
 */
package fi.elrinix.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ProfileV2 extends Profile {

    /**
     * Null when the JSON has no signup object; the step predicates then all return false,
     * isVerified returns true and isSepaVerified can become true.
     */
    @SerializedName("signup")
    public SignUpDataV2 signup;
    @SerializedName("version")
    public String signupVersion;

    /**
     * Signup progress from the signup JSON object; getStep delegates to getCurrentStep, so code
     * using the base Profile API sees the currentStep value.
     */
    public class SignUpDataV2 extends Profile.SignUpData {

        @SerializedName("currentStep")
        public String currentStep;
        @SerializedName("referralCode")
        public String referralCode;
        /**
         * Only presence matters: isSepaCompleted is true for any non-null string, whatever its
         * content, and false when the key is absent.
         */
        @SerializedName("sepaCompleted")
        public String sepaCompleted;
        @SerializedName("invitationCode")
        public String invitationCode;
        @SerializedName("campaignAvailable")
        public boolean campaignAvailable;
        @SerializedName("tmxSessionId")
        public String tmxSessionId;
        /**
         * Mapped from the JSON key parameters; the accept_tc and show_message predicates read
         * hasProduct and message from it.
         */
        @SerializedName("parameters")
        public SignUpStepDetails stepDetails;
        @SerializedName("sepaVerification")
        public SepaVerificationData sepaVerificationData;

        @Override
        public String getTmxSessionId() {
            return tmxSessionId;
        }

        @Override
        public boolean isCampaignAvailable() {
            return campaignAvailable;
        }

        public String getCurrentStep() {
            return currentStep;
        }

        @Override
        public String getReferralCode() {
            return referralCode;
        }

        public SepaVerificationData getSepaVerificationData() {
            return sepaVerificationData;
        }

        @Override
        public boolean isSepaCompleted() {
            return sepaCompleted != null;
        }

        @Override
        public String getInvitationCode() {
            return invitationCode;
        }

        @Override
        public SignUpStepDetails getStepDetails() {
            return stepDetails;
        }

        @Override
        public String getStep() {
            return getCurrentStep();
        }
    }

    /**
     * Bank details for SEPA verification; outside code reads them through the Profile-level
     * getters further down, which add the status guard.
     */
    public class SepaVerificationData {
        @SerializedName("bic")
        public String bic;
        @SerializedName("iban")
        public String iban;
        @SerializedName("reference")
        public String reference;
        @SerializedName("name")
        public String name;

        public String getBic() {
            return bic;
        }

        public String getIban() {
            return iban;
        }

        public String getName() {
            return name;
        }

        public String getReference() {
            return reference;
        }
    }

    /**
     * Per-step parameters; a key missing from the JSON leaves its field null, or false for the
     * primitive boolean fields.
     */
    public class SignUpStepDetails extends Profile.SignUpStepDetails {

        @SerializedName("message")
        public String message;

        @SerializedName("hasProduct")
        public boolean hasProduct;

        @SerializedName("employmentType")
        public ArrayList<String> employmentType;

        @SerializedName("employmentStatus")
        public ArrayList<EmploymentStatus> employmentStatus;

        /**
         * Kept as the raw string from the JSON key welcomeViewCloseTime; it is not converted to a
         * number here.
         */
        @SerializedName("welcomeViewCloseTime")
        public String welcomeViewCloseTimeInSeconds;

        @SerializedName("newAddress")
        public SignupStepNewAddress newAddress;

        @SerializedName("cooldown")
        public boolean cooldown;

        @SerializedName("error")
        public boolean error;

        @SerializedName("makePortrait")
        public boolean makePortrait;

        @SerializedName("portraitExists")
        public boolean portraitExists;

        @SerializedName("requiredDocumentTypes")
        public ArrayList<String> requiredDocumentTypes;

        /**
         * The JSON keys nameOK, givenName, surname and occupations are given a nameCheck prefix on
         * the Java side.
         */
        @SerializedName("nameOK")
        public boolean nameCheckIsNameOk;
        @SerializedName("givenName")
        public String nameCheckGivenName;
        @SerializedName("surname")
        public String nameCheckSurname;
        @SerializedName("occupations")
        public ArrayList<String> nameCheckOccupations;

        @SerializedName("customerId")
        public String customerId;

        @SerializedName("phone")
        public String phone;

        @SerializedName("name")
        public String name;

        @SerializedName("email")
        public String email;

        @Override
        public ArrayList<String> getRequiredDocumentTypes() {
            return requiredDocumentTypes;
        }

        @Override
        public String getCustomerId() {
            return customerId;
        }

        @Override
        public String getNameCheckGivenName() {
            return nameCheckGivenName;
        }

        @Override
        public ArrayList<String> getNameCheckOccupations() {
            return nameCheckOccupations;
        }

        @Override
        public String getNameCheckSurname() {
            return nameCheckSurname;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getPhone() {
            return phone;
        }

        @Override
        public String getEmail() {
            return email;
        }

        /**
         * These two employment setters and their getters are not overrides of Profile, so the
         * lists are reachable only through this V2 type.
         */
        public void setEmploymentType(ArrayList<String> employmentType) {
            this.employmentType = employmentType;
        }

        public void setEmploymentStatus(ArrayList<EmploymentStatus> employmentStatus) {
            this.employmentStatus = employmentStatus;
        }

        @Override
        public boolean isNameCheckIsNameOk() {
            return nameCheckIsNameOk;
        }

        @Override
        public boolean isMakePortrait() {
            return makePortrait;
        }

        @Override
        public boolean isPortraitExists() {
            return portraitExists;
        }

        /**
         * Returns the V2 address typed as the base Profile.SignupStepNewAddress, which the V2
         * class extends, so callers of the base API need no cast.
         */
        @Override
        public Profile.SignupStepNewAddress getNewAddress() {
            return newAddress;
        }

        public ArrayList<String> getEmploymentType() {
            return employmentType;
        }

        public ArrayList<EmploymentStatus> getEmploymentStatus() {
            return employmentStatus;
        }

        @Override
        public boolean isHasProduct() {
            return hasProduct;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getWelcomeViewCloseTimeInSeconds() {
            return welcomeViewCloseTimeInSeconds;
        }

        /**
         * typeRequired is a boxed Boolean, so it is null rather than false when the JSON omits it.
         */
        public class EmploymentStatus {
            @SerializedName("code")
            public String code;
            @SerializedName("typeRequired")
            public Boolean typeRequired;
        }


        @Override
        public boolean isError() {
            return error;
        }

        @Override
        public boolean isCoolDown() {
            return cooldown;
        }
    }

    /**
     * Address fields from the newAddress JSON object, exposed through the base-class getters.
     */
    public class SignupStepNewAddress extends Profile.SignupStepNewAddress {
        @SerializedName("zipCode")
        public String zipCode;
        @SerializedName("cityCounty")
        public String cityCounty;
        @SerializedName("flatNumber")
        public String flatNumber;
        @SerializedName("street")
        public String street;
        @SerializedName("countryCode")
        public String countryCode;

        @Override
        public String getZipCode() {
            return zipCode;
        }

        @Override
        public String getCountryCode() {
            return countryCode;
        }

        @Override
        public String getStreet() {
            return street;
        }

        @Override
        public String getFlatNumber() {
            return flatNumber;
        }

        @Override
        public String getCityCounty() {
            return cityCounty;
        }
    }

    /**
     * Covariant override: the SignUpDataV2 return type lets the code below reach getCurrentStep
     * and getSepaVerificationData without a cast.
     */
    @Override
    public SignUpDataV2 getSignup() {
        return signup;
    }

    @Override
    public String getSepaVerificationName() {
        // The three conditions run left to right, so the later calls never touch a null signup or
        // null verification data. If the verification name is null or empty, the profile's own
        // getName is used instead; outside status N the result is null.
        if ("N".equalsIgnoreCase(getStatus()) && getSignup() != null && getSignup().getSepaVerificationData() != null) {
            return !TextUtils.isEmpty(getSignup().getSepaVerificationData().getName())
                    ? getSignup().getSepaVerificationData().getName()
                    : getName();
        }
        return null;
    }

    @Override
    public String getSepaVerificationIban() {
        // Same guard as the name getter, but with no fallback: the IBAN is returned as parsed,
        // possibly null. The reference and BIC getters below follow the same pattern.
        if ("N".equalsIgnoreCase(getStatus()) && getSignup() != null && getSignup().getSepaVerificationData() != null) {
            return getSignup().getSepaVerificationData().getIban();
        }
        return null;
    }

    @Override
    public String getSepaVerificationReferenceNumber() {
        if ("N".equalsIgnoreCase(getStatus()) && getSignup() != null && getSignup().getSepaVerificationData() != null) {
            return getSignup().getSepaVerificationData().getReference();
        }
        return null;
    }

    @Override
    public String getSepaVerificationBic() {
        if ("N".equalsIgnoreCase(getStatus()) && getSignup() != null && getSignup().getSepaVerificationData() != null) {
            return getSignup().getSepaVerificationData().getBic();
        }
        return null;
    }

    @Override
    public boolean isSepaVerified() {
        // True only after signup has ended (no signup object), the user is active and at least one
        // account exists; a null or empty account list gives false.
        return signup == null && isUserActive() && getAccounts() != null && getAccounts().size() > 0;
    }

    @Override
    public boolean isVerified() {
        // True when there is no signup, or when signup carries SEPA verification data; the status
        // is not checked here.
        return signup == null || getSignup().getSepaVerificationData() != null;
    }

    /**
     * Every step predicate from here on has this shape: the null check short-circuits, so
     * CommonUtils.isCurrentSignupStep is consulted only for a profile that has signup data.
     */
    @Override
    public boolean isCitizenshipStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "personal_data");
    }

    @Override
    public boolean isPurposeOfLoanStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "credit_app_purpose");
    }

    @Override
    public boolean isEmploymentStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "credit_app_employment");
    }

    @Override
    public boolean isCreditAddressStep() {
        // Either of the two step keys makes this true; the email, email verification and identity
        // verification predicates below accept two keys the same way.
        return getSignup() != null && (CommonUtils.isCurrentSignupStep(this, "credit_app_address")
                || CommonUtils.isCurrentSignupStep(this, "address"));
    }

    @Override
    public boolean isExpiredStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "expired");
    }

    @Override
    public boolean isInjectedPageStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "ipf_process");
    }

    @Override
    public boolean isCreditEmailStep() {
        return getSignup() != null && (CommonUtils.isCurrentSignupStep(this, "credit_app_email")
                || CommonUtils.isCurrentSignupStep(this, "email_and_consents"));
    }

    @Override
    public boolean isEmailVerificationStep() {
        return getSignup() != null && (CommonUtils.isCurrentSignupStep(this, "e_mail")
                || CommonUtils.isCurrentSignupStep(this, "verify_email"));
    }

    @Override
    public boolean isEmailVerifiedStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_email_verified");
    }

    @Override
    public boolean isShowTupasInfoStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_tupas_info");
    }

    @Override
    public boolean isShowIdentificationSuccessStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_second_confirmation");
    }

    @Override
    public boolean isShowFirstConfirmationStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_first_confirmation");
    }

    @Override
    public boolean isShowThirdConfirmationStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_third_confirmation");
    }

    @Override
    public boolean showSepaStep() {
        // Needs signup with verification data (through isVerified), no current step (null or
        // empty) and a non-empty IBAN, which also requires status N. Example: status "n",
        // currentStep "" and an IBAN set give true; a currentStep of "nameCheck" gives false.
        return getSignup() != null && isVerified() && TextUtils.isEmpty(getSignup().getCurrentStep()) && !TextUtils.isEmpty(getSepaVerificationIban());
    }

    @Override
    public boolean isAcceptTcStepForNewCustomer() {
        // accept_tc is split by hasProduct: this predicate holds when it is false and
        // isAcceptTcStepForExistingCustomer when it is true, so at most one of the two holds. Both
        // read the step parameters, which must be present when the step is accept_tc.
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "accept_tc") && !getSignup().getStepDetails().isHasProduct();
    }

    @Override
    public boolean isAcceptTcStepForExistingCustomer() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "accept_tc") && getSignup().getStepDetails().isHasProduct();
    }

    @Override
    public boolean isManualNameCheckStep() {
        // Because && binds tighter than ||, this reads as manualNameCheck, or show_message with
        // the message signup.manualProcessing or signup.automaticProcessing (case ignored). So
        // show_message with signup.automaticProcessing makes both this and isAutomaticProcessing
        // true.
        return getSignup() != null && (CommonUtils.isCurrentSignupStep(this, "manualNameCheck")
                || (CommonUtils.isCurrentSignupStep(this, "show_message")) &&
                ("signup.manualProcessing".equalsIgnoreCase(getSignup().getStepDetails().getMessage()) || "signup.automaticProcessing".equalsIgnoreCase(getSignup().getStepDetails().getMessage())));
    }

    @Override
    public boolean isNameCheckStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "nameCheck");
    }

    @Override
    public boolean isAutomaticProcessing() {
        // True for idCheckerProcessing, or for show_message whose message is
        // signup.automaticProcessing; again && groups before ||.
        return getSignup() != null && (CommonUtils.isCurrentSignupStep(this, "idCheckerProcessing") || (CommonUtils.isCurrentSignupStep(this, "show_message")) && "signup.automaticProcessing".equalsIgnoreCase(getSignup().getStepDetails().getMessage()));
    }

    @Override
    public boolean isAmlStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "financial_information");
    }

    @Override
    public boolean isRejectedBadStandingStep() {
        // The show_message variants are told apart only by the message code, compared ignoring
        // case; a null message matches none of them, since equalsIgnoreCase(null) is false.
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_message") && "signup.rejected.badStanding".equalsIgnoreCase(getSignup().getStepDetails().getMessage());
    }

    @Override
    public boolean isRejectedGeneralStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_message") && "signup.rejected.general".equalsIgnoreCase(getSignup().getStepDetails().getMessage());
    }

    @Override
    public boolean showAgeCheckStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "check_age");
    }

    @Override
    public boolean isPendingLoanAppStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_message") && "signup.pendingMwLoanApp".equalsIgnoreCase(getSignup().getStepDetails().getMessage());
    }

    @Override
    public boolean isPendingLoanAppShortStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_message") && "signup.pendingLoanAppShort".equalsIgnoreCase(getSignup().getStepDetails().getMessage());
    }

    @Override
    public boolean isPendingLoanAppLongStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_message") && "signup.pendingLoanAppLong".equalsIgnoreCase(getSignup().getStepDetails().getMessage());
    }

    @Override
    public boolean isConfirmNameStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "confirm_name");
    }

    @Override
    public boolean isShowTupas() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "tupas");
    }

    @Override
    public boolean isWelleVexStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "electronic_id");
    }

    @Override
    public boolean isIdentityVerificationStep() {
        return getSignup() != null && (CommonUtils.isCurrentSignupStep(this, "SSO") || CommonUtils.isCurrentSignupStep(this, "idChecker"));
    }

    @Override
    public boolean isOrderCardSignup() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "show_card_center");
    }

    @Override
    public boolean isCreditOfferStep() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "credit_offer");
    }

    @Override
    public boolean isPopulateAddress() {
        return getSignup() != null && CommonUtils.isCurrentSignupStep(this, "populate_address");
    }

    public String getSignupVersion() {
        return signupVersion;
    }

    @Override
    public ArrayList<String> getPendingActions() {
        return super.getPendingActions();
    }

    /**
     * Passes every argument unchanged to Profile. The signup fields are not set here, so a profile
     * built this way reports no signup step and isVerified is true until signup is assigned.
     */
    public ProfileV2(String customerId, String status, String email, String mobileNumber, String firstName, String lastName,
            boolean cardAbuseIdCheck, boolean ibanAbuseIbanCheck, boolean pendingAddress, boolean cardAbuseCriminalCheck,
            ArrayList<Account> accounts, String pendingExtraInfo) {
        super(customerId, status, email, mobileNumber, firstName, lastName, cardAbuseIdCheck,
                ibanAbuseIbanCheck, pendingAddress, cardAbuseCriminalCheck, accounts, pendingExtraInfo);
    }

}
