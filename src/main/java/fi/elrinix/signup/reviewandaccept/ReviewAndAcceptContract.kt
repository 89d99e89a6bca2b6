/*
 * Declares the contract for the review-and-accept step of sign-up. The view renders a credit offer
 * and the customer's data. The presenter forwards the customer's two confirmation flags. The data
 * source fetches the offer and submits acceptance through a nullable service.
 */
package fi.elrinix.signup.reviewandaccept

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpResponse

interface ReviewAndAcceptContract{

    interface Presenter : BaseSignUpPresenterImpl<View>{
        fun acceptCreditTC(
            custConfirmsDataAccuracy : Boolean,
            acceptTC : Boolean)
    }

    interface View : BaseSignUpView{
        /**
         * Both rendering methods take the same credit-offer payload.
         */
        fun showCreditOffer(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data)
        fun showCustomerData(creditOfferResponse: SignUpResponse.GetCreditOfferResponse.Data)
    }

    interface DataSource : BaseDataSource{
        fun getCreditOffer(customService: CustomService?)
        fun acceptCreditTC(customService: CustomService?, custConfirmsDataAccuracy: Boolean, acceptTC: Boolean)
    }

    interface Callback
}
