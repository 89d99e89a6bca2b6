/*
 * Drives the sign-up consent step. When a view attaches, the presenter registers a listener with
 * SignUpRepository, and for profiles whose product country is ES it asks the view to show the data
 * transfer consent. sendMarketingData shows progress, builds the consent list and hands it to the
 * repository. The listener's callbacks then hide progress and report network or field errors, or
 * move on to the next sign-up step on success. attach and detach are meant to be paired, since
 * detach removes the listener that attach added.
 */
package fi.elrinix.signup.consent

import fi.elrinix.data.Profile
import fi.elrinix.main.SignUpRepository
import fi.elrinix.newprofile.service.ProfileResponse
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.util.MarketingConsentsUtil

class ConsentPresenter(val customService: CustomService?) :
    BaseSignUpPresenter<ConsentContract.View>(customService), ConsentContract.Presenter,
    ConsentContract.Callback {

    /**
     * Lazy, so one instance is created and reused: the same object goes to addListener in attach
     * and to removeListener in detach.
     */
    private val serviceListener by lazy {
        object : SignUpServiceListener {
            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestSendMarketingDataFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                // Progress is hidden before the errors are passed on, and the errors map may be
                // null.
                handleErrors(errors)
            }

            override fun onRequestSendMarketingDataSuccess() {
                // Progress is not hidden on success; control moves on through getNextSignUpStep
                // instead.
                getNextSignUpStep()
            }
        }
    }

    override fun loadData() {}

    override fun getActivitySimpleName(): String?  = view?.getActivitySimpleName()

    /**
     * All seven channel entries take isChecked, the third-party entry takes thirdPartyChecked, and
     * the data transfer entry is added only for a non-null flag. For example, (true, false, null)
     * gives eight entries, seven true and third-party false, while (true, false, false) gives
     * nine. Each !! throws if the util returns null for a type.
     */
    private fun getListWithAllConsentsValues(
        isChecked: Boolean,
        thirdPartyChecked: Boolean,
        isDataTransferChecked: Boolean?
    ): MutableList<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent> {

        val consentsListDefault = mutableListOf<ProfileResponse.GetMarketingConsentsResponse.MarketingConsent>()

        consentsListDefault.apply {
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_IPFD,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_EMAIL,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_PAPER_MAIL,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_PHONE,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_PUSH,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_ROBO,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_SMS,
                    isChecked
                )!!
            )
            add(
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_3RD_PARTY,
                    thirdPartyChecked
                )!!
            )
            // The data transfer consent is only sent when a value was given for it
            isDataTransferChecked?.let {
                MarketingConsentsUtil.getSignUpMarketingVersions(
                    MarketingConsentsUtil.ConsentType.MARKETING_DATA_TRANSFER,
                    isDataTransferChecked
                )!!
            }?.let { add(it) }
        }

        return consentsListDefault
    }

    override fun detach() {
        // Mirrors the addListener call in attach, using the same service and listener instance.
        SignUpRepository.removeListener(customService, serviceListener)
        super.detach()
    }

    override fun sendMarketingData(
        email: String,
        allowMarketingNotifications: Boolean,
        allow3rdPartyOffers: Boolean,
        allowDataTransferToPartners: Boolean?
    ) {
        // The failure callbacks hide this progress indicator; the success callback leaves it as it
        // is.
        view?.showProgress(true)
        SignUpRepository.sendMarketingData(
            customService, email,
            getListWithAllConsentsValues(
                allowMarketingNotifications,
                allow3rdPartyOffers,
                allowDataTransferToPartners
            )
        )
    }

    override fun attach(view: ConsentContract.View) {
        super.attach(view)
        // super.attach runs first, so the view is set before the listener is registered.
        SignUpRepository.addListener(customService, serviceListener)


        // The safe calls make a null service, account service or profile skip the data transfer
        // consent, as any non-ES country does.
        if (customService?.accountService?.profile?.productCountry == Profile.ProductCountry.ES) {
            view.showDataTransferContsent()
        }
    }
}
