/*
 * Chooses which screen the sign-up flow opens from the profile's step flags, and reads the current
 * sign-up step string with null checks along the service chain. getSignUpStepClass tests flags in
 * a fixed order and returns the activity for the first flag that is set, so earlier checks win
 * when several flags are true. A null profile, or no matching flag, leads to phone-number
 * verification. One branch also records a cool-down status in SignUpRepository before returning.
 */
package fi.elrinix.registration;

import android.content.Context;

import androidx.annotation.NonNull;

import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;
import fi.elrinix.main.MainActivity;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.service.CustomService;
import fi.elrinix.signup.SignUpResponse;
import fi.elrinix.signup.address.AddressActivity;
import fi.elrinix.signup.aml.SignupAmlActivity;
import fi.elrinix.signup.citizenship.SignupCitizenshipActivity;
import fi.elrinix.signup.consent.ConsentActivity;
import fi.elrinix.signup.creditsuccess.CreditSuccessActivity;
import fi.elrinix.signup.email.EmailVerifiedActivity;
import fi.elrinix.signup.email.VerifyEmailActivity;
import fi.elrinix.signup.employment.EmploymentTypeActivity;
import fi.elrinix.signup.firststepfinished.FirstStepFinishedActivity;
import fi.elrinix.signup.identificationfailed.IdentificationFailedActivity;
import fi.elrinix.signup.identificationsuccess.IdentificationSuccessActivity;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfActivityFI;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfInfoActivity;
import fi.elrinix.signup.loading.CoffeePageActivity;
import fi.elrinix.signup.loading.CoffeePageActivityEs;
import fi.elrinix.signup.loading.InjectedPageLoadingActivity;
import fi.elrinix.signup.pendingapplication.pendingapplicationbanktransfer.PendingApplicationBankTransferActivity;
import fi.elrinix.signup.pendingapplication.pendingapplicationlongfi.PendingApplicationLongFIActivity;
import fi.elrinix.signup.pendingapplication.pendingapplicationprocessing.PendingApplicationProcessingActivity;
import fi.elrinix.signup.phone.VerifyPhoneNumberActivity;
import fi.elrinix.signup.purposeofloan.PurposeOfLoanActivity;
import fi.elrinix.signup.rejections.accountnotpossible.CreateAccountNotPossibleActivity;
import fi.elrinix.signup.rejections.noteligible.NotEligibleActivity;
import fi.elrinix.signup.reviewandaccept.ReviewAndAcceptActivity;
import fi.elrinix.signup.signupexpired.SignUpExpiredActivity;
import fi.elrinix.signup.success.WalletSignUpSuccessActivity;
import fi.elrinix.signup.termsandconditions.ExistingCustomerWelcomeActivity;

public class SignUpUtil {
	
	/**
	 * Method to get which activity should be show for currently signup step.
	 *
	 * @param context Context of activity that is calling this method.
	 * @param profile Profile Model object from CustomService.
	 * @return Activity that should be opened for current signup step.
	 */
	@NonNull
	public static Class getSignUpStepClass(Context context, Profile profile, Account account) {
		if (null != profile) {
			
			// Checked first, so a verified profile opens MainActivity whatever other step flags it
			// has.
			if (profile.isVerified()) {
				return MainActivity.class;
			}
			
			else if (profile.isAutomaticProcessing()) {
				return CoffeePageActivity.class;
			}
			
			else if (profile.isManualNameCheckStep()) {
				
				// In the manual name-check step, a finished SEPA part goes straight to
				// MainActivity, and anything else waits on CoffeePageActivity.
				if (profile.getSignup().isSepaCompleted()) {
					return MainActivity.class;
				}
				
				return CoffeePageActivity.class;
			}
			
			else if (profile.isInjectedPageStep()) {
				return InjectedPageLoadingActivity.class;
			}
			
			else if (profile.isWelleVexStep()) {
				// The repository status is written as a side effect. A caller that only wants the
				// class still changes shared sign-up state when the step is in cool-down.
				if (profile.getSignup().getStepDetails().isCoolDown()) {
					
					// Mark the verification status as cool down so the error page is shown.
					SignUpRepository.INSTANCE.setCustVerificationStatus(SignUpResponse.CustVerificationStatus.COOLDOWN);
					return IdentificationFailedActivity.class;
				} else {
					// Show eID intro page
					return IdentifyYourselfInfoActivity.class;
				}
			}
			
			else if (profile.isCreditEmailStep()) {
				return ConsentActivity.class;
			}
			
			else if (profile.isCitizenshipStep()) {
				return SignupCitizenshipActivity.class;
			}
			
			else if (profile.isCreditEmailStep()) {
				return ConsentActivity.class;
			}
			
			else if (profile.isCreditAddressStep()) {
				return AddressActivity.class;
			}
			
			else if (profile.isPurposeOfLoanStep()) {
				return PurposeOfLoanActivity.class;
			}
			
			else if (profile.isAcceptTcStepForNewCustomer()) {
				return ReviewAndAcceptActivity.class;
			}
			
			else if (profile.isAcceptTcStepForExistingCustomer()) {
				return ExistingCustomerWelcomeActivity.class;
			}
			
			else if (profile.isCreditOfferStep()) {
				return CreditSuccessActivity.class;
			}
			
			else if (profile.getProductCountry() == Profile.ProductCountry.ES && (profile.isPendingLoanAppLongStep() || profile.isPendingLoanAppShortStep() || profile.isPendingLoanAppStep())) {
				return PendingApplicationProcessingActivity.class;
			}
			
			/**
			 * In FI we have separate page for Pending Application Long
			 */
			else if (profile.getProductCountry() == Profile.ProductCountry.FI && profile.isPendingLoanAppLongStep()) {
				return PendingApplicationLongFIActivity.class;
			}
			
			else if (profile.isPendingLoanAppLongStep()) {
				return PendingApplicationBankTransferActivity.class;
			}
			
			else if (profile.isPendingLoanAppShortStep()) {
				return PendingApplicationProcessingActivity.class;
			}
			
			else if (profile.isRejectedBadStandingStep()) {
				// Rejection and expiry screens are reached only when no earlier step flag matched.
				return CreateAccountNotPossibleActivity.class;
			}
			
			else if (profile.isRejectedGeneralStep()) {
				return NotEligibleActivity.class;
			}
			
			else if (profile.isExpiredStep()) {
				return SignUpExpiredActivity.class;
			}
			
			else if (profile.isShowTupasInfoStep()) {
				return IdentifyYourselfActivityFI.class;
			}
			
			else if (profile.isEmploymentStep()) {
				return EmploymentTypeActivity.class;
			}
			
			else if (profile.isEmailVerificationStep()) {
				return VerifyEmailActivity.class;
			}
			
			else if (profile.isEmailVerifiedStep()) {
				return EmailVerifiedActivity.class;
			}
			
			else if (profile.isConfirmNameStep() && profile.getProductCountry() == Profile.ProductCountry.ES) {
				// The confirm-name step maps to a screen only for ES. Other countries continue to
				// the later checks.
				return CoffeePageActivityEs.class;
			}
			
			else if (profile.isShowFirstConfirmationStep()) {
				return FirstStepFinishedActivity.class;
			}
			
			else if (profile.isShowIdentificationSuccessStep()) {
				return IdentificationSuccessActivity.class;
			}
			
			else if (profile.isShowThirdConfirmationStep()) {
				return WalletSignUpSuccessActivity.class;
			}
			
			else if (profile.isShowTupas()) {
				// This flag and isInjectedPageStep above both lead to InjectedPageLoadingActivity,
				// but every check between them takes priority over this one.
				return InjectedPageLoadingActivity.class;
			}
			
			else if (profile.isPopulateAddress()) {
				return AddressActivity.class;
			}
			
			else if (profile.isAmlStep()) {
				// The AML step is the last flag tested before the phone-verification fallback.
				return SignupAmlActivity.class;
			}
			
		}
		
		return VerifyPhoneNumberActivity.class;
	}
	
	/**
	 * Walks service, account service, profile and signup with short-circuit &&, returning false at
	 * the first null link. getCurrentSignUpStepIfExists can then walk the same chain without null
	 * checks.
	 */
	public static boolean signupStepExists(CustomService customService) {
		return customService != null && customService.getAccountService() != null && customService.getAccountService().getProfile() != null
				&& customService.getAccountService().getProfile().getSignup() != null;
	}
	
	/**
	 * Returns whatever getStep gives once the chain exists, and null when any link is missing.
	 */
	public static String getCurrentSignUpStepIfExists(CustomService customService) {
		if (signupStepExists(customService)) {
			return customService.getAccountService().getProfile().getSignup().getStep();
		}
		
		return null;
	}
	
}
