/*
 * Declares the presenter and view types for the sign-up rejection screens, built on the base
 * sign-up interfaces.
 */
package fi.elrinix.signup.rejections

import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface SignupRejectionsContract {

    interface Presenter : BaseSignUpPresenterImpl<View>

    interface View : BaseSignUpView
}
