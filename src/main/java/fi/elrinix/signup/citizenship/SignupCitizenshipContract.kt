/*
 * Defines the contract between the citizenship signup screen and its presenter. The presenter
 * receives user events: country of birth chosen, citizenship row added or removed, city typed and
 * next pressed. It drives the screen through the View methods. Citizenship rows are identified by
 * string ids: addCitizenshipFields creates a row and returns its id, which the presenter later
 * passes to setCitizenship and removeCitizenship.
 */
package fi.elrinix.signup.citizenship

import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView

interface SignupCitizenshipContract {
    interface View : BaseSignUpView {
        fun setCountryOfBirth(country: String)
        /**
         * Returns the id of the newly created row, which the presenter must keep in order to
         * address that row later.
         */
        fun addCitizenshipFields(): String
        fun setCitizenship(country: String, viewId: String)
        fun showCityOfBirthView(isVisible: Boolean)
        fun getCityOfBirth(): String?
        fun removeCitizenship(viewId: String)
        fun toggleAddCitizenshipButtonVisibility(isVisible: Boolean)
        fun addShowAddExtraCitizenshipButton(isVisible: Boolean)
        fun enableNextButton(isEnabled: Boolean)
    }

    interface Presenter : BaseSignUpPresenterImpl<View> {
        fun countryOfBirthSelected(country: String, countryCode: String)
        fun onAddCitizenShipClicked()
        fun citizenshipAdded(country: String, viewId: String)
        fun updateCityOfBirth(city: String)
        fun onRemoveCitizenshipClicked(viewId: String)
        fun sendCitizenships()
    }
}
