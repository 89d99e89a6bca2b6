/*
 * Declares the credit success screen's roles: a data source fetching the credit offer and
 * reporting it seen via a nullable CustomService, a view showing the offered amount, and a
 * presenter adding sendCreditOfferSeen.
 */
package fi.elrinix.signup.creditsuccess

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService

interface CreditSuccessContract {
    interface DataSource : BaseDataSource {
        fun getCreditOffer(customService: CustomService?)
        fun sendCreditOfferSeen(customService: CustomService?)
    }

    interface View : BaseSignUpView {
        fun showCreditOfferedAmount(amount: String, currency: String)
    }

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun sendCreditOfferSeen()
    }

    interface Callback
}
