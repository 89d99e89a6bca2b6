/*
 * Collects the user's country of birth, city of birth and one or more citizenships during signup.
 * The fragment forwards each user action to SignupCitizenshipPresenter and draws whatever the
 * presenter asks for through the contract's View methods. Countries are picked in
 * CountrySearchActivity, started for a result with a request code that tells onActivityResult
 * whether the answer is the birth country or a citizenship. For a citizenship, the row's id is
 * sent as an extra, and the returned TARGET_ID is passed back with the country. Each added
 * citizenship row is a CitizenshipSelector in ll_container_citizenships, tagged with the id it
 * reports.
 */
package fi.elrinix.signup.citizenship

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.view.children

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.search.CountrySearchActivity
import fi.elrinix.search.CountrySearchFragment
import fi.elrinix.signup.purposeofloan.CitizenshipSelector
import fi.elrinix.signup.purposeofloan.CitizenshipSelector.CitizenshipListener
import fi.elrinix.util.FirebaseTracker

import java.util.Date

import kotlinx.android.synthetic.main.fragment_signup_citizenship.view.*

class SignupCitizenshipFragment : BaseSignUpFragment<SignupCitizenshipContract.View, SignupCitizenshipContract.Presenter>(), SignupCitizenshipContract.View {

    companion object {
        /**
         * The two request codes are the only way onActivityResult can tell a birth-country result
         * from a citizenship result.
         */
        private val REQUEST_CODE__COUNTRY = 1
        private val REQUEST_CODE__CITIZENSHIP_COUNTRY = 2

        fun newInstance(): SignupCitizenshipFragment {
            return SignupCitizenshipFragment()
        }
    }

    // One listener is shared by the initial selector and every added row. A remove tap only
    // notifies the presenter, so the row disappears only if the presenter then calls
    // removeCitizenship.
    val listener: CitizenshipListener = object : CitizenshipListener {
        override fun onRemoveViewClicked(id: String) {
            requireView().et_citizenship_city.clearFocus()
            if (presenter != null) {
                presenter.onRemoveCitizenshipClicked(id)
            }
        }

        override fun onSearchCountryClicked(id: String) {
            searchCountry(REQUEST_CODE__CITIZENSHIP_COUNTRY, id)
        }

    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.PersonalData
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_signup_citizenship
    }

    override fun createPresenter() {
        // The other methods call presenter directly, so this must run before any click or result
        // arrives.
        presenter = SignupCitizenshipPresenter(customService)
    }

    override fun getProgressBar(): ProgressBar? = requireView().progress_citizenship

    override fun getTitle(): String? {
        return getString(R.string.citizenship_header)
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search returns early and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE__COUNTRY) {
            if (data != null) {
                val country = data.getStringExtra(CountrySearchFragment.COUNTRY)
                if (country != null) {
                    val countryCode = data.getStringExtra(CountrySearchFragment.COUNTRY_CODE)
                    // The result must carry COUNTRY_CODE whenever it carries COUNTRY, otherwise
                    // the !! throws.
                    presenter.countryOfBirthSelected(country, countryCode!!)
                }
            }
        } else if (requestCode == REQUEST_CODE__CITIZENSHIP_COUNTRY) {
            if (data != null) {
                val country = data.getStringExtra(CountrySearchFragment.COUNTRY)
                if (country != null) {
                    val id = data.getStringExtra(CountrySearchFragment.TARGET_ID)
                    // The id is the target sent by searchCountry for this row and must come back
                    // whenever a country does, otherwise the !! throws.
                    presenter.citizenshipAdded(country, id!!)
                }
            }
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips wiring the add button when the layout does not provide it.
        requireView().btn_add_citizenship?.let {
            InstrumentationCallbacks.setOnClickListenerCalled(it, View.OnClickListener {
                presenter.onAddCitizenShipClicked()
                requireView().et_citizenship_city.clearFocus()
            })
        }
        initCountryOnClick()
        // The selector placed in the layout gets the same listener as the rows added at runtime.
        view.citizenship_selector__initial.listener = listener
        InstrumentationCallbacks.setOnClickListenerCalled(requireView().btn_citizenship_next, View.OnClickListener {
            presenter?.sendCitizenships()
            requireView().et_citizenship_city.clearFocus()
        })
        // Every edit sends the full current text to the presenter, so the city is always current
        // without a separate save step.
        requireView().et_citizenship_city.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.updateCityOfBirth(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initCountryOnClick() {
        // Making the field unfocusable means a tap opens the country search instead of the
        // keyboard.
        requireView().et_citizenship_country_of_birth.isFocusable = false
        InstrumentationCallbacks.setOnClickListenerCalled(requireView().et_citizenship_country_of_birth, View.OnClickListener {
            searchCountry(REQUEST_CODE__COUNTRY)
        })
    }

    // target is only given for citizenship searches; a birth-country search sends no id.
    private fun searchCountry(requestCode: Int, target: String? = null) {
        requireView().et_citizenship_city.clearFocus()
        val intent = Intent(activity, CountrySearchActivity::class.java)
        if (target != null) {
            intent.putExtra(CountrySearchActivity.TARGET_ID, target)
        }
        startActivityForResult(intent, requestCode)
    }


    override fun setCountryOfBirth(country: String) {
        requireView().et_citizenship_country_of_birth?.setText(country)
    }

    override fun addCitizenshipFields(): String {
        val citizenshipFields = CitizenshipSelector(context)
        citizenshipFields.listener = listener
        // A row added to an empty container is not deletable, and every later one is. For example,
        // childCount 0 gives false and childCount 1 gives true.
        citizenshipFields.isDeletable = requireView().ll_container_citizenships.childCount > 0
        // The creation time serves as a unique id; the tag lets the view be found by it later
        citizenshipFields.countryPosition = "${Date().time}"
        citizenshipFields.tag = citizenshipFields.countryPosition
        requireView().ll_container_citizenships?.addView(citizenshipFields)
        return citizenshipFields.countryPosition!!
    }

    override fun setCitizenship(country: String, viewId: String) {
        // Finds the row by the tag set in addCitizenshipFields, which equals its countryPosition.
        val selector = requireView().ll_container_citizenships.findViewWithTag<CitizenshipSelector>(viewId)
        selector.selectedCountry = country
    }

    override fun showCityOfBirthView(isVisible: Boolean) {
        requireView().et_citizenship_city.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun enableNextButton(isEnabled: Boolean) {
        if (isEnabled) requireView().btn_citizenship_next.enableButtonComponent()
        else requireView().btn_citizenship_next.disableButtonComponent()
    }

    override fun getCityOfBirth(): String? {
        // Returns the field's current text as typed, without trimming.
        return requireView().et_citizenship_city?.editText?.text.toString()
    }

    override fun removeCitizenship(viewId: String) {
        // Matches rows on countryPosition, casting each child, so the container is expected to
        // hold only CitizenshipSelector views.
        val view: android.view.View? = requireView().ll_container_citizenships
                .children
                .find { it as CitizenshipSelector
                    it.countryPosition == viewId
                }
        requireView().ll_container_citizenships.removeView(view)
    }

    // Besides the base progress bar, this toggles the background overlay behind it.
    override fun showProgress(show: Boolean) {
        super<BaseSignUpFragment>.showProgress(show)
        requireView().progress_citizenship_bg.visibility = if (show) VISIBLE else GONE
    }

    override fun toggleAddCitizenshipButtonVisibility(isVisible: Boolean) {
        requireView().btn_add_citizenship?.visibility = if (isVisible) VISIBLE else GONE
    }

    // Unlike toggleAddCitizenshipButtonVisibility, this shows or hides the hint text about adding
    // more citizenships together with the button.
    override fun addShowAddExtraCitizenshipButton(isVisible: Boolean) {
        requireView().btn_add_citizenship.visibility = if (isVisible) VISIBLE else GONE
        requireView().tv_add_more_citizenships.visibility = if (isVisible) VISIBLE else GONE
    }
}
