/*
 * Runs the address step of sign-up as the View half of an address contract: clicks and
 * autocomplete results go to the presenter, and the presenter sends field values back through the
 * show methods. Picking an address opens the full-screen Places Autocomplete activity, and its
 * result comes back through onActivityResult into handleAutocompleteAddressData. Every field
 * watcher calls isAllFieldsFilledAndValid again, which turns the next button on only when all
 * country-specific rules pass. Each lookup goes through requireView, so the init methods can run
 * only once onViewCreated has the inflated view. For FI profiles the next button just confirms;
 * for other countries it sends the typed fields.
 */
package fi.elrinix.signup.address

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.data.Profile.ProductCountry
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.getClickableSpan
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.EditTextWithHintComponent

import java.util.Locale

class AddressFragment : BaseSignUpFragment<AddressContract.View, AddressContract.Presenter>(), AddressContract.View {

    /**
     * Request code that links the launch in callPlaceAutocompleteActivityIntent to the check in
     * onActivityResult.
     */
    private val REQUEST_ADDRESS = 11

    // Latvian postal codes have the form "LV-1234"
    private val LV_POSTAL_CODE_PREFIX = "LV-"
    /**
     * The pattern is anchored, so the whole text must be the prefix plus exactly four digits:
     * "LV-1050" matches, while "LV-105", "LV-10500" and "1050" do not.
     */
    private val LV_POSTAL_CODE_REGEX = Regex("^(?:$LV_POSTAL_CODE_PREFIX)(\\d{4})$")

    companion object {
        val TAG: String = AddressFragment::class.java.name

        fun newInstance() = AddressFragment()

        // Span type passed to getClickableSpan in onViewCreated and compared again in
        // onSpanClickedListener.
        const val TYPE_WRONG_ADDRESS__LEARN_MORE = 1
    }

    /**
     * Does nothing while the fragment has no activity. Places is set up only once, with Locale.US,
     * and later calls reuse it. The five requested fields decide what the returned Place carries.
     * The search is limited to addresses in the product country, whose name is passed as the
     * country code, so getProductCountry must not be null here or the !! throws.
     */
    private fun callPlaceAutocompleteActivityIntent() {
        activity?.let { activity ->
            if (!Places.isInitialized()) {
                Places.initialize(activity, getString(R.string.google_places_autocomplete_api_key), Locale.US)
            }
            val fields = listOf(
                    Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS,
                    Place.Field.ADDRESS, Place.Field.PLUS_CODE
            )

            val intent = Autocomplete
                    .IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setCountry(CountryAttributesUtil.getProductCountry()!!.name)
                    .build(context!!)
            // The result comes back to onActivityResult under REQUEST_ADDRESS.
            startActivityForResult(intent, REQUEST_ADDRESS)
        }
    }

    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            // Any other span type is ignored.
            if (type == TYPE_WRONG_ADDRESS__LEARN_MORE) {
                FirebaseTracker.trackEvent(context,  FirebaseTracker.Event.AddressUpdate)
                presenter.onLearnMoreAboutWrongAddressClicked()
            }
        }
    }

    /**
     * Non-LV validity only needs non-blank text, and blank text goes to the else branch, so in
     * practice only LV input reaches the error hint. For example, "LV-12" shows the error, while
     * "" or "LV-1234" brings back the normal hint.
     */
    private fun checkPostalCodeFormatError() {
        if (isPostalCodeValid().not() && requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.text?.isBlank() == false) {
            requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).setHint(R.string.address__postal_code_invalid_lv)
            requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).setUpperHintColor(R.style.UpperHintError)
        } else {
            removePostalCodeError()
        }
    }

    /**
     * The check isBlank() != false is true for null or blank text. So an empty LV field gets "LV-"
     * on focus, and 100 ms later the caret moves to the end so typing continues after the prefix.
     * Setting the prefix fires the postal watcher, which treats exactly "LV-" as no error.
     */
    private fun initEditTextFocusListener() {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.text?.isBlank() != false && CountryAttributesUtil.getProductCountry() == ProductCountry.LV) {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.setText(LV_POSTAL_CODE_PREFIX)
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.postDelayed(object : Runnable {
                        override fun run() {
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.setSelection(requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.length())
                        }
                    }, 100)
                }
            }
        }
    }

    /**
     * Both the address button and the search icon lead to presenter.onAddressFieldClicked. The
     * country field is never editable. Each watcher below calls isAllFieldsFilledAndValid so the
     * next button follows the latest text.
     */
    private fun initEditTexts() {
        requireView().findViewById<View>(R.id.v_address_button).setOnClickListener {
            presenter.onAddressFieldClicked()
        }
        requireView().findViewById<ImageView>(R.id.v_address_search).setOnClickListener {
            presenter.onAddressFieldClicked()
        }
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_country).editText.isEnabled = false

        requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(p0: Editable?) {
                isAllFieldsFilledAndValid()
                // The inline street error uses the language-or-number check, and setError("")
                // clears it.
                if (!isStreetAddressValid()) {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).setError(R.string.error_enter_address_in_latvian)
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).setErrorEnabled(true)
                } else {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).setError("")
                }
            }
        })

        requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(p0: Editable?) {
                isAllFieldsFilledAndValid()
                if (!isFlatNumberValid()) {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).setError(R.string.error_enter_address_in_latvian)
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).setErrorEnabled(true)
                } else {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).setError("")
                }
            }
        })

        // Error checks are skipped for blank text and for the bare "LV-" prefix, so the prefilled
        // value is not flagged. Length 7 is "LV-" plus four digits. "LV-12" (length 5) goes to
        // checkPostalCodeFormatError and shows the error; "LV-1234" passes and clears it. Button
        // state is refreshed after the hint is updated.
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(p0: Editable?) {
                if (p0?.isBlank() == false &&
                        (p0.length != 7 || !isPostalCodeValid()) &&
                        p0.toString() != LV_POSTAL_CODE_PREFIX) {
                    checkPostalCodeFormatError()
                } else {
                    removePostalCodeError()
                }
                isAllFieldsFilledAndValid()
            }
        })

        requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(p0: Editable?) {
                isAllFieldsFilledAndValid()
                // Null from presenter?. and false are both read as invalid by the != true check
                // below. The city uses the language-only check, not the language-or-number one.
                val isInLatvian = presenter?.isAddressTextInValidLanguage(requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.text.toString(), CountryAttributesUtil.getProductCountry())
                if (isInLatvian != true) {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).setError(R.string.error_enter_address_in_latvian)
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).setErrorEnabled(true)
                } else {
                    requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).setError("")
                }
            }
        })

        // The province shows no inline error; it only affects the button.
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_province).editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(p0: Editable?) {
                isAllFieldsFilledAndValid()
            }
        })
    }

    /**
     * The presenter is built from the base fragment's customService.
     */
    override fun createPresenter() {
        presenter = AddressPresenter(customService)
    }

    /**
     * Returns nothing; it only switches the next button. The button is off if street or city is
     * blank after trimming, if either fails isAddressTextInValidLanguage (null counts as failure),
     * or if the postal code, flat number or province is invalid. Here the street is held to the
     * language-only check, while its inline error uses the language-or-number check. Example: an
     * ES address with a blank province keeps the button off.
     */
    private fun isAllFieldsFilledAndValid() {
        if (requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).editText.text?.trim().isNullOrEmpty() ||
                requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.text?.trim().isNullOrEmpty() ||
                presenter?.isAddressTextInValidLanguage(requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).editText.text.toString(), CountryAttributesUtil.getProductCountry()) != true ||
                presenter?.isAddressTextInValidLanguage(requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.text.toString(), CountryAttributesUtil.getProductCountry()) != true ||
                isPostalCodeValid().not() || isFlatNumberValid().not() || isProvinceValid().not()) {
            requireView().findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
        } else {
            requireView().findViewById<ButtonComponent>(R.id.btn_next).enableButtonComponent()
        }
    }

    /**
     * For FI the result is always true, whatever the text, although the presenter check still runs
     * first.
     */
    private fun isFlatNumberValid(): Boolean {
        return presenter.isAddressTextInValidLanguageOrNumber(requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).editText.text.toString(), CountryAttributesUtil.getProductCountry())
                || CountryAttributesUtil.getProductCountry() == ProductCountry.FI
    }

    /**
     * LV uses the regex; other countries only need non-blank text after trimming, so "  " fails
     * and "00100" passes.
     */
    private fun isPostalCodeValid(): Boolean {
        return if (CountryAttributesUtil.getProductCountry() == ProductCountry.LV)
            LV_POSTAL_CODE_REGEX.matches(requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.text.toString())
        else
            !requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.text?.trim().isNullOrEmpty()
    }

    /**
     * Only ES requires a province; every other country passes.
     */
    private fun isProvinceValid(): Boolean {
        return if (CountryAttributesUtil.getProductCountry() == ProductCountry.ES)
            !requireView().findViewById<EditTextWithHintComponent>(R.id.et_province).editText.text?.trim().isNullOrEmpty()
        else true
    }

    private fun isStreetAddressValid(): Boolean {
        return presenter.isAddressTextInValidLanguageOrNumber(requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).editText.text.toString(),
                CountryAttributesUtil.getProductCountry())
    }

    /**
     * Puts back the default hint text and the non-error hint style used by
     * checkPostalCodeFormatError.
     */
    private fun removePostalCodeError() {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).setHint(R.string.address__postal_code)
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).setUpperHintColor(R.style.UpperHintNoError)
    }

    override fun getHomeButtonType() = BaseFragment.HomeButtonType.MISSING

    override fun getLayoutId() = R.layout.fragment_address

    /**
     * Locks the editable address fields and both controls that open the autocomplete search.
     */
    override fun disableAllTextFields() {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.isEnabled = false
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).editText.isEnabled = false
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).editText.isEnabled = false
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.isEnabled = false
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_province).editText.isEnabled = false
        requireView().findViewById<View>(R.id.v_address_button).isEnabled = false
        requireView().findViewById<ImageView>(R.id.v_address_search).isEnabled = false
    }

    /**
     * The tracked screen depends on whether the presenter reports a failed Google search.
     */
    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return if (presenter.isGoogleSearchFailed()) FirebaseTracker.Screen.AddressNoGoogle else FirebaseTracker.Screen.Address
    }

    /**
     * Looked up on each call, so it needs the created view.
     */
    override fun getProgressBar() = requireView().findViewById<ProgressBar>(R.id.progress_loading_address)

    override fun getTitle() : String?
        = getString(R.string.personal_information)

    /**
     * Null until the fragment's view exists.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun getToolbarTextColor() = R.color.white

    override fun shouldShowLogoutButton() = true

    override fun shouldShowOptionsMenu() = true

    override fun shouldHandleHomeButtonPress() = true

    /**
     * Other request codes are ignored. For this one, the presenter is told about the return first,
     * whatever the result code. OK with data parses the Place; OK without data passes nothing.
     * Cancel passes null. On error, null is passed and the status message is logged only when data
     * is present. Any other result code only triggers the resume call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ADDRESS) {
            presenter.onResumeFromAutocompleteView()
            when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let {
                        val place = Autocomplete.getPlaceFromIntent(data)
                        presenter.handleAutocompleteAddressData(place)
                    }
                }
                Activity.RESULT_CANCELED -> presenter.handleAutocompleteAddressData(null)
                AutocompleteActivity.RESULT_ERROR -> {
                    data?.let {
                        presenter.handleAutocompleteAddressData(null)
                        val status = Autocomplete.getStatusFromIntent(data)
                        Log.i(TAG, status.statusMessage)
                    }
                }
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Watchers and the focus listener are registered here because both need the inflated view.
        initEditTexts()
        initEditTextFocusListener()
        // The branch reads the country from the account profile, which must be non-null. FI gets a
        // subtitle with a clickable learn-more span; LinkMovementMethod is what lets span clicks
        // fire, and next confirms without reading any field. Other countries start with next off
        // until isAllFieldsFilledAndValid turns it on. A click then tracks Finish and sends all
        // six field texts, floor included, as typed.
        context?.let { context ->
            if (ProductCountry.FI == customService!!.accountService.profile!!.productCountry) {
                requireView().findViewById<TypefaceTextView>(R.id.tv_address_content).text = getString(R.string.address__subtitle_new__not_correct_address, CountryAttributesUtil.getProductCountryName(context)).getClickableSpan(context, TYPE_WRONG_ADDRESS__LEARN_MORE, onSpanClickedListener)
                requireView().findViewById<TypefaceTextView>(R.id.tv_address_content).movementMethod = LinkMovementMethod.getInstance()
                requireView().findViewById<ButtonComponent>(R.id.btn_next).setOnClickListener {
                    presenter?.onAddressConfirmed()
                }
            } else {
                requireView().findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
                requireView().findViewById<TypefaceTextView>(R.id.tv_address_content).text = getString(R.string.address__subtitle_new, CountryAttributesUtil.getProductCountryName(context))

                requireView().findViewById<ButtonComponent>(R.id.btn_next).setOnClickListener {
                    FirebaseTracker.trackEvent(this@AddressFragment.context,  FirebaseTracker.Event.Finish)
                    presenter.sendAddressData(
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).editText.text.toString(),
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).editText.text.toString(),
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_floor_number).editText.text.toString(),
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).editText.text.toString(),
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.text.toString(),
                            requireView().findViewById<EditTextWithHintComponent>(R.id.et_province).editText.text.toString()
                    )
                }
            }
        }
    }

    /**
     * Shows the search icon, which also leads to onAddressFieldClicked.
     */
    override fun showAddressSearchButton() {
        requireView().findViewById<ImageView>(R.id.v_address_search).visibility = View.VISIBLE
    }

    /**
     * Setting the text fires any watcher on the field, so validation and the button update follow.
     * The row is revealed only for a non-empty value; null or empty leaves its visibility as it
     * was. The other show methods for single fields follow the same pattern.
     */
    override fun showApartment(apartment: String?) {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_flat_number).setText(apartment)
        apartment?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_flat_number).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The address button is hidden once the search opens; the search icon stays as the way to open
     * it again.
     */
    override fun showAutocompleteView() {
        callPlaceAutocompleteActivityIntent()
        requireView().findViewById<View>(R.id.v_address_button).visibility = View.GONE
    }

    /**
     * Fires the city watcher, so the language check and error text refresh.
     */
    override fun showCity(city: String?) {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).setText(city)
        city?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_city).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The fallback applies only while attached to a context; otherwise the blank value is set as
     * given and the row stays as it is.
     */
    override fun showCountry(countryName: String?) {
        var country = countryName
        // Fall back to the product country when no country was given
        if (country.isNullOrBlank()) {
            context?.let { context ->
                country = CountryAttributesUtil.getProductCountryName(context)
            }
        }
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_country).setText(country)
        country?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_country).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The floor field has no watcher, so filling it does not change the button state.
     */
    override fun showFloor(floor: String?) {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_floor_number).setText(floor)
        floor?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_floor_number).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens the incorrect-address info screen, which the presenter triggers from the learn-more
     * span.
     */
    override fun showIncorrectAddressInfo() {
        startActivity(Intent(activity, IncorrectAddressInfoActivity::class.java))
    }

    /**
     * Shows the postal code, flat number and city rows; the street row is not touched here.
     */
    override fun showLatvianFields() {
        requireView().findViewById<LinearLayout>(R.id.et_postal_code).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.et_flat_number).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.et_city).visibility = View.VISIBLE
    }

    /**
     * Fires the postal watcher, so an LV value such as "LV-1050" clears any error hint.
     */
    override fun showPostalCode(postalCode: String?) {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_postal_code).setText(postalCode)
        postalCode?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_postal_code).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fires the province watcher, which only refreshes the button.
     */
    override fun showProvince(province: String?) {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_province).setText(province)
        province?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_province).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Spanish layout is the Latvian row set plus floor and province. The IME "next" action on city
     * moves the keyboard on instead of closing it, since more fields follow.
     */
    override fun showSpanishFields() {
        showLatvianFields()
        requireView().findViewById<LinearLayout>(R.id.et_floor_number).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.et_province).visibility = View.VISIBLE
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_city).editText.imeOptions = EditorInfo.IME_ACTION_NEXT
    }

    /**
     * Fires the street watcher, which refreshes its inline error and the button state.
     */
    override fun showStreet(street: String?) {
        requireView().findViewById<EditTextWithHintComponent>(R.id.et_street).setText(street)
        street?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.et_street).visibility = View.VISIBLE
            }
        }
    }


}
