/*
 * Groups the MVP types for the biometric activation sign-up step; the presenter adds a single
 * action on top of the base sign-up presenter.
 */
package fi.elrinix.fingerprint

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface ActivateFingerprintContract {
    interface Presenter : BaseSignUpPresenterImpl<View> {

        fun activateBiometricSelected()
    }

    interface View : BaseSignUpView

    interface DataSource : BaseDataSource

    interface Callback
}
