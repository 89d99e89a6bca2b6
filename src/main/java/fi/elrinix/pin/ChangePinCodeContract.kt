/*
 * Pairs a PIN view, told when a PIN is created, with a presenter that receives entered PINs.
 */
package fi.elrinix.pin

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface ChangePinCodeContract {

    interface View : BaseView {

        fun showPinCreatedSuccess()
    }

    interface Presenter : BasePresenter<View> {

        fun pinEntered(pinCode: String)
    }
}
