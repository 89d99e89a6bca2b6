/*
 * Names this screen's view and presenter over base interfaces, plus an empty callback.
 */
package fi.elrinix.signup.identificationfailed

import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface IdentificationFailedContract {
    interface View : BaseSignUpView

    interface Presenter : BaseSignUpPresenterImpl<View>

    interface Callback
}
