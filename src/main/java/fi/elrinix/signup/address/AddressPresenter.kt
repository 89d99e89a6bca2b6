/*
 * Drives the sign-up address step: attach registers a repository listener and fills fields for the
 * product country, and detach removes that listener. Autocomplete results are split into
 * components and pushed to the view, with the street rebuilt from route and street number as each
 * arrives. Submitting shows progress. The listener then either moves to the next sign-up step or
 * hides progress and shows the returned errors. Latvian-script checks apply only when the product
 * country is LV.
 */
package fi.elrinix.signup.address

import com.google.android.libraries.places.api.model.Place
import fi.elrinix.data.Profile.ProductCountry
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.SignUpRepository
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.signup.SignUpServiceListener
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.Util
import java.util.HashMap

class AddressPresenter(val customService: CustomService?) : BaseSignUpPresenter<AddressContract.View>(customService), AddressContract.Presenter, AddressContract.Callback {

    /**
     * Null until the first autocomplete result, false when that result has no place or no
     * components, and true when it has at least one component.
     */
    private var addressReceivedFromGoogle: Boolean? = null
    /**
     * Street parts outlive a single loop iteration so that route and number can arrive in either
     * order; both are reset on every autocomplete result.
     */
    private var streetName: String = ""
    private var streetNumber: String = ""

    /**
     * Lazy, so attach and detach add and remove the same listener instance.
     */
    private val serviceListener: SignUpServiceListener by lazy {
        object : SignUpServiceListener {
            /**
             * A freshly loaded profile re-runs the country-based field filling.
             */
            override fun onRequestGetProfileSuccess(profile: ProfileV2) {
                showFieldsBasedOnCountry()
            }

            override fun onRequestSendAddressDataSuccess() {
                getNextSignUpStep()
            }

            override fun onRequestSendAddressDataFailed(errors: HashMap<String, String>?) {
                view?.showProgress(false)
                showErrors(errors)
            }

            override fun onRequestConfirmStepSeenSuccess() {
                getNextSignUpStep()
            }

            override fun onNetworkConnectionFailed() {
                view?.showProgress(false)
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.showProgress(false)
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    /**
     * Intentionally empty; fields are filled from attach and the profile callback.
     */
    override fun loadData() {
    }

    private fun isAddressInLatvian(streetName: String): Boolean {
        return Util.isLatvian(streetName)
    }

    private fun isAddressInLatvianWithNumbers(streetName: String): Boolean {
        return Util.isLatvianWithNumbers(streetName)
    }

    override fun sendAddressData(street: String, flatNumber: String, floor: String?, postalCode: String, city: String, province: String?) {
        // Progress stays visible until a listener callback answers; only the failure paths hide it
        // here.
        view?.showProgress(true)
        SignUpRepository.sendAddressData(customService, street, flatNumber, floor, postalCode, city, province)
    }

    private fun showAllFinnishFields() {
        // If any link of this chain is null, no values are shown, but all text fields are still
        // disabled.
        getProfile()?.signup?.stepDetails?.newAddress?.let { newAddress ->
            view?.showApartment(newAddress.flatNumber)
            view?.showCity(newAddress.cityCounty)
            view?.showStreet(newAddress.street)
            view?.showPostalCode(newAddress.zipCode)
        }
        view?.disableAllTextFields()
    }

    private fun showCountryName() {
        // The view is always given null here, and only when the service has a context.
        if (customService?.context != null) {
            view?.showCountry(null)
        }
    }

    override fun handleAutocompleteAddressData(place : Place?) {
        val country = CountryAttributesUtil.getProductCountry()
        addressReceivedFromGoogle = false
        streetName = ""
        streetNumber = ""
        place?.addressComponents?.let { addressComponents ->
            if (addressComponents.asList().size > 0)
                addressReceivedFromGoogle = true
            for (addressComponent in addressComponents.asList()) {
                when {
                    // The first matching branch wins, so a component with several types is handled
                    // once, in this branch order.
                    addressComponent.types.contains(Place.Type.FLOOR.name.lowercase()) -> view?.showFloor(addressComponent.name)
                    addressComponent.types.contains(Place.Type.ADMINISTRATIVE_AREA_LEVEL_1.name.lowercase()) -> view?.showProvince(addressComponent.name)
                    addressComponent.types.contains(Place.Type.LOCALITY.name.lowercase()) -> view?.showCity(addressComponent.name)
                     addressComponent.types.contains(Place.Type.POSTAL_CODE.name.lowercase()) -> {
                         // For LV a postal code "1010" is shown as "LV-1010"; other countries show
                         // it unchanged.
                         val prefix = if (country == ProductCountry.LV) "LV-" else ""
                         view?.showPostalCode(prefix + addressComponent.name)
                     }
                    addressComponent.types.contains(Place.Type.ROUTE.name.lowercase()) -> {
                        streetName = addressComponent.name
                        // With route "Main" before number "5", the view gets "Main " and then
                        // "Main 5"; in reverse order it gets " 5" and then "Main 5".
                        view?.showStreet(streetName + " " + streetNumber)
                    }
                    addressComponent.types.contains(Place.Type.STREET_NUMBER.name.lowercase()) -> {
                        streetNumber = addressComponent.name
                        view?.showStreet(streetName + " " + streetNumber)
                    }
                }
            }
        }
    }

    private fun showFieldsBasedOnCountry() {
        // Requires customService and its account profile to be non-null, since the !! operators
        // throw otherwise.
        if (ProductCountry.FI == customService!!.accountService.profile!!.productCountry) showAllFinnishFields()

        showCountryName()
    }

    /**
     * False before any autocomplete result; true only after one that carried no components.
     */
    override fun isGoogleSearchFailed(): Boolean = if(addressReceivedFromGoogle != null) !addressReceivedFromGoogle!! else false

    override fun isCurrentStep(signupClassName: String): Boolean {
        // Either address activity counts as this step, as does the view's own activity name.
        return signupClassName == IncorrectAddressInfoActivity::class.java.simpleName || signupClassName == AddressActivity::class.java.simpleName ||
        signupClassName == getActivitySimpleName()
    }

    /**
     * For any country other than LV, every text is accepted.
     */
    override fun isAddressTextInValidLanguage(addressText : String, productCountry : ProductCountry?): Boolean =
    if (productCountry == ProductCountry.LV) {
            isAddressInLatvian(addressText)
    } else
        true

    override fun isAddressTextInValidLanguageOrNumber(addressText : String, productCountry : ProductCountry?): Boolean =
        if (productCountry == ProductCountry.LV) {
            isAddressInLatvianWithNumbers(addressText)
        } else
            true

    override fun onLearnMoreAboutWrongAddressClicked() {
        view?.showIncorrectAddressInfo()
    }

    override fun onAddressFieldClicked() {
        view?.showAutocompleteView()
    }

    override fun onResumeFromAutocompleteView() {
        val country = CountryAttributesUtil.getProductCountry()
        view?.showAddressSearchButton()
        // Countries other than ES and LV get only the search button.
        if ( country == ProductCountry.ES) {
            view?.showSpanishFields()
        } else if ( country == ProductCountry.LV) {
            view?.showLatvianFields()
        }
    }

    override fun onAddressConfirmed() {
        // Success reaches the listener, which requests the next sign-up step.
        SignUpRepository.requestConfirmStepSeen(customService)
    }

    override fun attach(view: AddressContract.View) {
        super.attach(view)
        // The listener must be registered before any request, so that responses reach this
        // presenter.
        SignUpRepository.addListener(customService, serviceListener)
        showFieldsBasedOnCountry()
    }

    override fun detach() {
        super.detach()
        SignUpRepository.removeListener(customService, serviceListener)
    }

    /**
     * Null while no view is attached.
     */
    override fun getActivitySimpleName(): String? = view?.getActivitySimpleName()
}
