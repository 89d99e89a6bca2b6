/*
 * Connects the opt-in view to LoyaltyRepository. attach stores the view and registers a listener,
 * detach clears both, and enableLoyaltyToggled sends the toggle request for the profile's customer
 * id. On success the listener reloads the center overview, clears the cached overview, reports
 * success only when loyalty was enabled, and closes the view. On failure it hides progress and
 * shows the errors. Every view call uses ?., so a result that arrives after detach changes nothing
 * on screen.
 */
package fi.elrinix.loyalty

import fi.elrinix.R
import fi.elrinix.loyalty.service.LoyaltyRepository
import fi.elrinix.loyalty.service.LoyaltyServiceListener
import fi.elrinix.service.CustomService
import java.util.HashMap

class LoyaltyOptInPresenter(val customService: CustomService?) : LoyaltyOptInContract.Presenter {

    /**
     * One lazily created instance, so removeListener in detach receives the same object that
     * addListener registered.
     */
    private val loyaltyServiceListener by lazy {
        object : LoyaltyServiceListener {
            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }

            override fun onRequestToggleLoyaltyEnabledFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)

                displayErrors(errors)
            }

            override fun onRequestToggleLoyaltyEnabledSuccess(isEnabled: Boolean) {
                toggleSwitched(isEnabled)
            }
        }
    }
    var view: LoyaltyOptInContract.View? = null

    private fun loadLoyaltyCenterData() {
        customService?.accountService?.profile?.customerId?.let {
            LoyaltyRepository.requestLoyaltyCenterOverview(customService, it)
        }
    }

    /**
     * closeView runs for both true and false; only true sets the success result first.
     */
    private fun toggleSwitched(isEnabled: Boolean) {
        loadLoyaltyCenterData()
        LoyaltyRepository.overview = null

        if (isEnabled) {
            view?.returnOptInSuccess()
        }

        view?.closeView()
    }

    /**
     * Each key of the map is shown as its own error code, and the values are ignored. An empty map
     * shows nothing. A null map shows the technical error text, or "" when no context is
     * reachable.
     */
    fun displayErrors(errors: HashMap<String, String>?) {
        if (errors != null) {
            for (error in errors.keys) {
                view?.showError(error)
            }
        } else {
            view?.showError(customService?.context?.resources?.getString(R.string.err_technical) ?: "")
        }
    }

    override fun detach() {
        view = null

        LoyaltyRepository.removeListener(customService, loyaltyServiceListener)
    }

    /**
     * Without a profile customer id nothing is sent, so no callback follows and the view gets no
     * response.
     */
    override fun enableLoyaltyToggled(isEnabled: Boolean) {
        customService?.accountService?.profile?.customerId?.let {
            LoyaltyRepository.requestToggleLoyaltyEnabled(customService, it, isEnabled)
        }
    }

    override fun attach(view: LoyaltyOptInContract.View) {
        this.view = view

        LoyaltyRepository.addListener(customService, loyaltyServiceListener)
    }

    override fun loadData() {

    }
}
