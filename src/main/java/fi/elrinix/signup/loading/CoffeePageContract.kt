/*
 * Declares the coffee page's view and presenter types; neither adds members to its base sign-up
 * interface.
 */
package fi.elrinix.signup.loading

import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface CoffeePageContract {

    interface View: BaseSignUpView {

    }

    interface Presenter: BaseSignUpPresenterImpl<View> {

    }
}
