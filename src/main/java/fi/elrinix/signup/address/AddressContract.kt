/*
 * Declares the parts of the address step. The View shows and fills the address fields, shows
 * country-specific field sets and shows the autocomplete and incorrect-address screens. The
 * Presenter takes click, resume and autocomplete events, checks address text against the product
 * country and submits the address. The DataSource sends the address together with a CustomService.
 */
package fi.elrinix.signup.address

import com.google.android.libraries.places.api.model.Place

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.data.Profile
import fi.elrinix.service.CustomService

interface AddressContract {

    interface View : BaseSignUpView {
        fun showAddressSearchButton()
        fun showIncorrectAddressInfo()
        fun showAutocompleteView()
        fun showCountry(countryName: String?)
        fun showStreet(street: String?)
        fun showApartment(apartment: String?)
        fun showFloor(floor: String?)
        fun showPostalCode(postalCode: String?)
        fun showCity(city: String?)
        fun showProvince(province: String?)
        fun showLatvianFields()
        fun showSpanishFields()
        fun disableAllTextFields()
    }

    /**
     * The presenter type is bound to this View through BaseSignUpPresenterImpl.
     */
    interface Presenter : BaseSignUpPresenterImpl<View> {
        /**
         * Floor and province may be null, while street, flat number, postal code and city are
         * required. The DataSource variant takes the same values after the CustomService.
         */
        fun sendAddressData(street: String, flatNumber: String, floor: String?, postalCode: String, city: String, province: String?)
        fun onLearnMoreAboutWrongAddressClicked()
        fun onAddressFieldClicked()
        fun onResumeFromAutocompleteView()
        /**
         * The place may be null, so implementations must accept a missing autocomplete result.
         */
        fun handleAutocompleteAddressData(place: Place?)
        /**
         * Both language checks accept a null product country.
         */
        fun isAddressTextInValidLanguage(addressText: String, productCountry: Profile.ProductCountry?): Boolean
        fun isAddressTextInValidLanguageOrNumber(addressText: String, productCountry: Profile.ProductCountry?): Boolean
        fun onAddressConfirmed()
        fun isGoogleSearchFailed(): Boolean
    }

    interface DataSource : BaseDataSource {
        fun sendAddressData(customService: CustomService?, street: String, flatNumber: String, floor: String?, postalCode: String, city: String, province: String?)
    }

    /**
     * Declares no members.
     */
    interface Callback

}
