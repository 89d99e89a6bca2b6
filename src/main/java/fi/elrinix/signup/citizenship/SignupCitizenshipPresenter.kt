/*
 * Holds the citizenship sign-up step's state: the birth country, the birth city, and the
 * citizenship rows keyed by view id, each holding a chosen country name. Each view callback
 * updates this state, mirrors it on the view and then re-checks whether Next may be enabled.
 * Adding a row stores an empty entry, and picking a country fills it in. sendCitizenships drops
 * rows left empty, turns names into country codes and hands them to the sign-up service, but does
 * nothing if customService or its signUpService is null.
 */
package fi.elrinix.signup.citizenship

import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter
import fi.elrinix.util.CountriesUtil

import java.util.HashMap

class SignupCitizenshipPresenter(val customService: CustomService?) :
    BaseSignUpPresenter<SignupCitizenshipContract.View>(customService), SignupCitizenshipContract.Presenter {

    /**
     * Has no body, so this state is filled only by the callbacks below.
     */
    override fun loadData() {
    }

    private var countryOfBirth: String = ""
    private var cityOfBirth: String = ""
    /**
     * A row starts as "" and counts toward the five-row limit until it is removed, even while it
     * stays empty.
     */
    private var citizenships: MutableMap<String, String> = mutableMapOf() // keys are view ids, values are country names

    private fun checkCitizenshipCount() {
        // With four keys the button stays visible, and adding a fifth hides it; no other call here
        // shows or hides the button.
        view?.addShowAddExtraCitizenshipButton(citizenships.keys.size < 5)
    }

    private fun validateData() {
        // Next needs a country of birth and at least one chosen citizenship, and for a birth country
        // with code RU also a city longer than two characters.
        view?.enableNextButton(countryOfBirth.isNotBlank() && citizenships.values.any { it.isNotEmpty() } && (CountriesUtil.getCountryCodeByCountryName(countryOfBirth) != "RU" || cityOfBirth.length > 2))
    }

    override fun citizenshipAdded(country: String, viewId: String) {
        // Assigning by viewId replaces any earlier country for that row, so picking again does not
        // add a second citizenship.
        view?.setCitizenship(country, viewId)
        citizenships[viewId] = country

        validateData()
    }

    override fun countryOfBirthSelected(country: String, countryCode: String) {
        view?.setCountryOfBirth(country)
        // The city field is toggled from the code passed in here, while validateData and
        // sendCitizenships work out the code from the name through CountriesUtil.
        view?.showCityOfBirthView(countryCode == "RU")

        countryOfBirth = country

        validateData()
    }

    override fun getActivitySimpleName(): String? {
        return view?.getActivitySimpleName()
    }

    override fun onAddCitizenShipClicked() {
        val viewId: String? = view?.addCitizenshipFields()
        // If the view is gone or returns no id, nothing is stored, but the button state is still
        // refreshed.
        viewId?.let { citizenships[it] = "" }
        checkCitizenshipCount()
    }

    override fun onRemoveCitizenshipClicked(viewId: String) {
        view?.removeCitizenship(viewId)
        // Copies the map without that key, so an unknown id leaves the entries as they were.
        citizenships = citizenships.filterNot { (k, _) -> k == viewId }.toMutableMap()
        checkCitizenshipCount()
        validateData()
    }

    override fun sendCitizenships() {
        val signUp = customService?.signUpService
        if (signUp != null) {
            // Progress is turned on here, and nothing in this presenter turns it off.
            view?.showProgress(true)

            val countryOfBirthCode = CountriesUtil.getCountryCodeByCountryName(countryOfBirth)
            if (countryOfBirthCode != "RU") {
                // A city typed while RU was chosen is cleared, so it is not sent after the country
                // changes.
                cityOfBirth = ""
            }

            // filter out citizenships with no selected country
            citizenships = citizenships.filter { it.value.isNotEmpty() }.toMutableMap()

            // convert country name into country code before sending data to BE
            signUp.requestSendPersonalInformation(countryOfBirthCode, citizenships.map { CountriesUtil.getCountryCodeByCountryName(it.value) }, cityOfBirth)
        }
    }

    /**
     * Names the base class to pick its showErrors implementation and adds nothing of its own.
     */
    override fun showErrors(map: HashMap<String, String>?, view: SignupCitizenshipContract.View?) {
        super<BaseSignUpPresenter>.showErrors(map, view)
    }

    override fun updateCityOfBirth(city: String) {
        // Every edit re-validates, but the length check only counts when the birth country maps to
        // RU.
        cityOfBirth = city
        validateData()
    }

}
