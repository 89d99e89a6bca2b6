/*
 * Signup step where the user picks a loan purpose from a spinner built from the PurposeOfLoan enum
 * and, for "other", types a description. Spinner selections and text edits both call
 * setButtonState, which enables Next only for a real choice and, for "other", non-blank text. Next
 * passes the upper-cased enum name and the optional text to the presenter built in
 * createPresenter.
 */
package fi.elrinix.signup.purposeofloan

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.Spinner
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import kotlinx.android.synthetic.main.fragment_purpose_of_loan.*

class PurposeOfLoanFragment :
	BaseSignUpFragment<PurposeOfLoanContract.View, PurposeOfLoanContract.Presenter>(),
	PurposeOfLoanContract.View {

	// Declaration order is spinner order: entry 0 is the hint and the adapter treats it as
	// "nothing chosen". Names are compared by exact text and sent upper-cased, so renaming or
	// reordering an entry changes both what is matched and what is sent.
	enum class PurposeOfLoan {
		purpose_of_loan__spinner_hint,
		financing_big_purchase,
		daily_expenditure,
		education_training,
		traveling_vacation,
		financing_other_loans,
		home_repair_construction,
		car_repair_or_purchase,
		medical_expences,
		other
	}

	companion object {
		fun newInstance(): PurposeOfLoanFragment = PurposeOfLoanFragment()
	}

	override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING

	override fun getTrackingScreen() = FirebaseTracker.Screen.CL_LoanPurpose

	override fun getProgressBar(): ProgressBar? = progress_purpose_of_loan

	override fun getTitle(): String? = getString(R.string.apply_for_credit)

	override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

	override fun createPresenter() {
		presenter = PurposeOfLoanPresenter(customService)
	}

	override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Next starts disabled and the specify field starts hidden. setButtonState and
		// onItemSelected update them from then on.
		btn_next.disableButtonComponent()
		et_specify_loan.gone()

		initPurposeOfLoanSpinner()

		et_specify_loan.editText.addTextChangedListener(object : TextWatcher{
			override fun afterTextChanged(s: Editable?) {}
			// Every edit recomputes the button; this only has an effect while "other" is selected.
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = setButtonState()
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
		})

		btn_next.setOnClickListener {
			FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Next)
			var specifyPurpose: String? = null
			// Text is sent only for "other"; every other purpose sends null.
			if (spinner_purpose.selectedItem == PurposeOfLoan.other.name) specifyPurpose = et_specify_loan?.editText?.text.toString()
			// The enum name is upper-cased, so daily_expenditure is sent as DAILY_EXPENDITURE.
			presenter.sendPurposeOfLoan(spinner_purpose.selectedItem.toString().toUpperCase(), specifyPurpose)
		}
	}

	private fun initPurposeOfLoanSpinner() {
		val data = mutableListOf<String>()

		// Spinner items are the enum names in order, so the item at index 9 is "other".
		PurposeOfLoan.values().forEach {
			data.add(it.toString())
		}

		context?.let {
			spinner_purpose.adapter = PurposeOfLoanAdapter(it, customService, data)
			spinner_purpose.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{

				// The specify field's visibility is updated before setButtonState so the button
				// rule matches what is on screen.
				override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long){
					parent?.let {
						val selectedName = parent.getItemAtPosition(position) as String
						if(selectedName == PurposeOfLoan.other.name) {
							et_specify_loan.visible()
						}else {
							et_specify_loan.gone()
						}
						setButtonState()
					}
				}

				override fun onNothingSelected(parent: AdapterView<*>?) = Unit
			}
		}
	}

	// Disabled on the hint entry, and disabled on "other" while the field is blank or whitespace.
	// Any other entry enables Next.
	private fun setButtonState(){
		when{
			spinner_purpose.selectedItem == PurposeOfLoan.purpose_of_loan__spinner_hint.name
				-> btn_next.disableButtonComponent()
			spinner_purpose.selectedItem == PurposeOfLoan.other.name && et_specify_loan.editText.text.isNullOrBlank()
				-> btn_next.disableButtonComponent()
			else
				-> btn_next.enableButtonComponent()
		}
	}

	// Case-insensitive search by item text, so "OTHER" matches "other" at index 9. An unknown
	// purpose falls back to 0, the hint entry.
	private fun getPurposeIndex(spinner : Spinner, purpose : String) : Int {
		for (i in 0 until spinner.count){
			if (spinner.getItemAtPosition(i).toString().equals(purpose, ignoreCase = true))
				return i
		}
		return 0 // the default 'purpose of loan'
	}

	override fun getLayoutId(): Int = R.layout.fragment_purpose_of_loan

	override fun shouldShowLogoutButton(): Boolean = true

	override fun shouldShowOptionsMenu(): Boolean = true

	override fun shouldHandleHomeButtonPress(): Boolean = true

	override fun getToolbarTextColor(): Int = R.color.white
}
