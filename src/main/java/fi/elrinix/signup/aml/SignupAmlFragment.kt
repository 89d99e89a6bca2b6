/*
 * Renders the sign-up step that collects employment status, an optional employment type and
 * income. showDropdownMenus fills two spinners, and their listeners store the user's choices in
 * selectedStatus and selectedType and show or hide the type spinner. setButtonState runs after
 * every selection and every income edit to decide whether continuing is allowed. On click the
 * presenter takes over and reads the values back through the View getters.
 */
package fi.elrinix.signup.aml

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.bindingutil.TextWatcherAdapter
import fi.elrinix.data.ProfileV2
import fi.elrinix.signup.employment.EmploymentAdapter
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.gone
import fi.elrinix.util.visible

import kotlinx.android.synthetic.main.fragment_signup_aml.view.*

class SignupAmlFragment : BaseSignUpFragment<AmlContract.View, AmlContract.Presenter>(), AmlContract.View {


    // Holds the matched status for the current position of the status spinner. It is null while
    // nothing matches.
    private var selectedStatus : ProfileV2.SignUpStepDetails.EmploymentStatus? = null
    // Holds the raw text of the selected type entry, including the hint text at position 0.
    private var selectedType : String? = null

    // Shows the hint at position 0 followed by each status code, and maps a picked code back to
    // its status object.
    private fun initPurposeOfLoanSpinner(dropdownMenuItems: ArrayList<ProfileV2.SignUpStepDetails.EmploymentStatus>) {

        // The first entry acts as the hint shown before anything is selected
        val initText = getString(R.string.employment__employment_status)
        val initTextList = arrayListOf<String>()
        initTextList.add(initText)
        initTextList.addAll( dropdownMenuItems.map { it.code })

        // Without a context, the spinner is left with no adapter and no listener.
        context?.let {
            requireView().spinner_employment_status.adapter =
                EmploymentAdapter(
                    it,
                    customService,
                    initTextList,
                    initText
                )
            requireView().spinner_employment_status.setSelection(0, false)
            requireView().spinner_employment_status.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (parent != null) {
                        // If several statuses share a code, the first match wins. The hint leaves
                        // selectedStatus null unless some code equals the hint text.
                        val selectedItem = parent.getItemAtPosition(position) as String
                        selectedStatus = dropdownMenuItems.firstOrNull {
                            selectedItem == it.code
                        }

                        // The type spinner is only shown for statuses that require a type
                        if (selectedStatus?.typeRequired == true) {
                            requireView().container_type_spinner?.let { container ->
                                container.visible()
                            }
                        } else {
                            requireView().container_type_spinner?.let { container ->
                                container.gone()
                            }
                        }
                        setButtonState()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

    }

    private fun initTypeSpinner(dropdownMenuItems: ArrayList<String>) {

        val initText = getString(R.string.employment__employment_type)
        // Inserts the hint into the caller's own list, so that list gains a new first element on
        // every call.
        dropdownMenuItems.add(0, initText)

        context?.let {
            requireView().spinner_type.adapter = EmploymentAdapter(it, customService, dropdownMenuItems, initText)
            requireView().spinner_type.setSelection(0, false)
            requireView().spinner_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (parent != null) {
                        // At position 0 this stores the hint text. The button check relies on the
                        // spinner position, not on this value.
                        selectedType = parent.getItemAtPosition(position) as String
                    }
                    setButtonState()
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        }
    }

    // Enables the button only when a status is matched, any required type is past the hint and the
    // income is not blank. Example: with typeRequired true, type position 0 and income 2500,
    // typeMissing is true, so the button stays disabled.
    private fun setButtonState() {
        if (selectedStatus != null) {

            val typeMissing = selectedStatus?.typeRequired == true && requireView().spinner_type.selectedItemPosition == 0

            // A null income text counts as blank through the elvis default.
            if (!typeMissing && !(requireView().new_payment__tv_income.editText.text?.isBlank() ?: true)) {

                requireView().btn_next.enableButtonComponent()

            } else requireView().btn_next.disableButtonComponent()

        } else requireView().btn_next.disableButtonComponent()
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun getTitle() : String?
        = getString(R.string.finish_sign_up)
    override fun getLayoutId() : Int = R.layout.fragment_signup_aml
    override fun createPresenter() {
        presenter = SignupAmlPresenter(customService)
    }

    override fun shouldShowLogoutButton() = true
    override fun shouldShowOptionsMenu() = true
    override fun shouldHandleHomeButtonPress(): Boolean = true
    override fun getToolbarTextColor() = R.color.white
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?


    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.FinancialData
    }

    override fun getProgressBar(): ProgressBar? {
        return requireView().progress_aml
    }

    // Returns the income untrimmed. While the button is enabled, the text is not blank but may
    // still hold surrounding spaces.
    override fun getSalary(): String? {
        return requireView().new_payment__tv_income.editText.text.toString()
    }

    override fun getSelectedEmploymentStatus(): ProfileV2.SignUpStepDetails.EmploymentStatus? {
        return selectedStatus
    }

    override fun getSelectedEmploymentType(): String? {
        return selectedType
    }

    override fun showDropdownMenus(employmentStatus: ArrayList<ProfileV2.SignUpStepDetails.EmploymentStatus>, employmentType: ArrayList<String>) {
        initPurposeOfLoanSpinner(employmentStatus)
        initTypeSpinner(employmentType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs the continue event before handing control to the presenter.
        requireView().btn_next?.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Continue)
            presenter.onBtnClicked()
        }
        // Runs before any spinner is set up, so the button is disabled while selectedStatus is
        // null.
        setButtonState()
        // The type section starts hidden and appears only after a status with typeRequired is
        // chosen.
        requireView().container_type_spinner?.let { container ->
            container.gone()
        }

        requireView().new_payment__tv_income.editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                setButtonState()
            }
        })
    }

    companion object {
        fun newInstance(): SignupAmlFragment {
            return SignupAmlFragment()
        }
    }
}
