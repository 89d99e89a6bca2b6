/*
 * Declares the overview screen's contract: the view shows fee details, any of which may be null,
 * or opens the fees overview, and the presenter handles fee card clicks.
 */
package fi.elrinix.signup.overview

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView

interface OverviewContract {

    interface View : BaseView {

        fun showPaymentFees(
            gracePeriod: Int?, feeAmount: Float?,
            feeCurrency: String?, feeCode: String?
        )

        fun showFeesOverview()
    }

    interface Presenter : BasePresenter<View> {

        fun onFeesCardClicked()

    }
}
