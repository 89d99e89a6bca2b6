/*
 * Runs the marketing-consents screen: it loads the consents through UserProfileRepository, shows
 * them in the attached view, and keeps a snapshot of the values the view reports right after a
 * load. Each checkbox click or back press compares the view's current values with that snapshot,
 * which shows or hides the save button or brings up the unsaved-changes dialog. Repository results
 * arrive only through serviceListener, which attach registers and detach removes, so attach must
 * run before loadData for the result to reach the view.
 */
package fi.elrinix.marketingconsents

import fi.elrinix.R
import fi.elrinix.data.Profile.ProductCountry
import fi.elrinix.newprofile.service.ProfileResponse.GetMarketingConsentsResponse
import fi.elrinix.newprofile.service.ProfileResponse.GetMarketingConsentsResponse.Data
import fi.elrinix.newprofile.service.ProfileServiceListener
import fi.elrinix.newprofile.service.UserProfileRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.MarketingConsentsUtil.ConsentType

class MarketingConsentsPresenter
constructor(val customService: CustomService?) : MarketingConsentsContract.Presenter, MarketingConsentsContract.Callback {
    // Baseline for change detection. It stays empty until a load succeeds, so before then every
    // current value counts as changed.
    private var initialConsentsValuesList = mutableListOf<GetMarketingConsentsResponse.MarketingConsent>()
    private var view: MarketingConsentsContract.View? = null

    override fun attach(view: MarketingConsentsContract.View) {
        this.view = view
        UserProfileRepository.addListener(customService, serviceListener)
    }

    override fun detach() {
        view = null
        UserProfileRepository.removeListener(customService, serviceListener)
    }

    override fun getMarketingConsentsList(): List<GetMarketingConsentsResponse.MarketingConsent>? {
        return UserProfileRepository.marketingData?.marketingConsents
    }

    // Returns the current entries that equal no baseline entry, using MarketingConsent equality.
    // Example: current [A, B'] and baseline [A, B] give combined [A, B', A, B]; the shared [A] is
    // removed, then all baseline entries, leaving [B']. With no view the result is empty.
    private fun getOnlyChangedValuesList(): ArrayList<GetMarketingConsentsResponse.MarketingConsent> {
        val listWithAllConsentsValues = view?.getListWithAllConsentsValues() ?: mutableListOf()

        val changedValuesList = ArrayList(listWithAllConsentsValues)
        changedValuesList.addAll(initialConsentsValuesList)

        val listWithDuplicateValues = ArrayList(listWithAllConsentsValues)
        listWithDuplicateValues.retainAll(initialConsentsValuesList)

        changedValuesList.removeAll(listWithDuplicateValues)
        changedValuesList.removeAll(initialConsentsValuesList)

        return changedValuesList
    }

    // Returns true to consume the back press when there are unsaved edits; false lets the host
    // handle it normally.
    override fun backPressedClicked(): Boolean {
        return if (getOnlyChangedValuesList().size != 0) {
            view?.showUnsavedDialog()
            true
        } else {
            false
        }
    }

    override fun onCheckboxClicked() {
        // the PARTNER OFFERS checkbox is enabled only while another consent is given, else it is disabled
        isPartnerOffersCheckboxDisabled()

        val listAllConsentsValues = view?.getListWithAllConsentsValues()
        // List equality is element by element and in order. A null list from the view never equals
        // the baseline, so the save button is shown.
        if (listAllConsentsValues == initialConsentsValuesList) {
            view?.hideSaveBtn()
        } else {
            view?.showSaveBtn()
        }
    }

    // Returns true only when the partner checkbox is disabled, and false when there is no view. In
    // ES, consents of the 3rd-party and data-transfer types do not count; elsewhere only the
    // 3rd-party type is excluded. Example: in ES, if only the data-transfer consent is given, the
    // checkbox is disabled.
    private fun isPartnerOffersCheckboxDisabled(): Boolean {
        view?.let { view ->
            if (CountryAttributesUtil.getProductCountry() == ProductCountry.ES) {
                view.getListWithAllConsentsValues()?.forEach {
                    if (it.consentType != ConsentType.MARKETING_3RD_PARTY.name &&
                        it.consentType != ConsentType.MARKETING_DATA_TRANSFER.name &&
                        it.consentGiven == true
                    ) {
                        view.enablePartnersOfferCheckbox()
                        return false
                    }
                }
            } else {
                view.getListWithAllConsentsValues()?.forEach {
                    if (it.consentType != ConsentType.MARKETING_3RD_PARTY.name &&
                        it.consentGiven == true
                    ) {
                        view.enablePartnersOfferCheckbox()
                        return false
                    }
                }
            }
            view.disablePartnersOfferCheckbox()
            return true
        }
        return false
    }

    override fun loadData() {
        view?.showProgress(true)
        UserProfileRepository.requestGetMarketingConsents(customService)
    }

    override fun onBtnSaveClicked() {
        UserProfileRepository.requestSaveMarketingConsents(customService, view?.getListWithAllConsentsValues())
    }

    // Lazy, so addListener and removeListener both receive the same instance.
    private val serviceListener: ProfileServiceListener by lazy {
        object : ProfileServiceListener {
            override fun onRequestGetMarketingConsentsSuccess(marketingData: Data) {
                UserProfileRepository.marketingData = marketingData
                view?.showProgress(false)
                view?.showMarketingConsents(marketingData)
                view?.hideSaveBtn()
                // The snapshot is read back from the view after it has rendered the data, so the
                // baseline matches what later comparisons read.
                view?.let { v -> v.getListWithAllConsentsValues()?.let { setInitialConsentsValuesList(it.toMutableList()) } }
                isPartnerOffersCheckboxDisabled()
            }

            override fun onRequestGetMarketingConsentsFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                view?.hideSaveBtn()
                this@MarketingConsentsPresenter.handleErrors(errors)
                isPartnerOffersCheckboxDisabled()
            }

            override fun onRequestSaveMarketingConsentsSuccess() {
                // Clearing the cache before reloading means the next load success resets the
                // baseline to the saved values.
                UserProfileRepository.clearCachedData()
                loadData()
                view?.showMarketingConsentsSaved()
            }

            override fun onRequestSaveMarketingConsentsFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                this@MarketingConsentsPresenter.handleErrors(errors)
            }

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    // Only the first key of the map is shown. A null map shows the technical-error text, or an
    // empty string if no context is available.
    private fun handleErrors(errorList: java.util.HashMap<String, String>?) {
        if (errorList != null) {
            for (key in errorList.keys) {
                view?.showError(key)
                break
            }
        } else {
            view?.showError(customService?.getContext()?.resources?.getString(R.string.err_technical)
                    ?: "")
        }
    }

    private fun setInitialConsentsValuesList(
        value: MutableList<GetMarketingConsentsResponse.MarketingConsent>
    ) {
        // This empties the old list object before the reference is replaced with the new one.
        initialConsentsValuesList.clear()
        initialConsentsValuesList = value
    }
}
