/*
 * Returns true when the profile's current sign-up step is "phone" (any case), or when
 * phoneNumberInUse is false.
 */
package fi.elrinix.util

import fi.elrinix.main.SignUpRepository

object SignUpStepsUtil {

    fun isSignUpStepPhoneConfirmation(): Boolean {
        return SignUpRepository.userProfile?.signup?.currentStep
            .equals("phone", true) || !SignUpRepository.phoneNumberInUse
    }
}
