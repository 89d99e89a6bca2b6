package fi.elrinix.signup.employment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.data.ProfileV2
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import fi.elrinix.view.components.ButtonComponent
import kotlinx.android.synthetic.main.fragment_employment_type.*

class EmploymentTypeFragment : BaseSignUpFragment<EmploymentTypeContract.View, EmploymentTypeContract.Presenter>(), EmploymentTypeContract.View {

    companion object {

        fun newInstance(): EmploymentTypeFragment {
            return EmploymentTypeFragment()
        }
    }

    // Both fields start null and are set only from the spinner listeners; the presenter reads them
    // through selectedEmploymentStatus and selectedEmploymentType.
    private var selectedStatus: ProfileV2.SignUpStepDetails.EmploymentStatus? = null
    private var selectedType: String? = null


    // Builds the status spinner from the statuses' codes, with the localized prompt prepended as
    // entry 0 and also passed as the hint. Selecting an entry maps its code back to the first
    // status with that code, and the prompt matches none, so choosing it resets selectedStatus to
    // null. The type container is shown only when the chosen status has typeRequired true, and
    // then the button state is refreshed.
    private fun initPurposeOfLoanSpinner(statuses: java.util.ArrayList<ProfileV2.SignUpStepDetails.EmploymentStatus>) {
        val pattern = getString(R.string.employment__employment_status)
        val statusArray = arrayListOf<String>()
        statusArray.add(pattern)
        statuses.forEach {
            statusArray.add(it.code)
        }

        context?.let {
            spinner_status.adapter = EmploymentAdapter(it, customService, statusArray, pattern)

            // Selection 0 is set before the listener is attached, so the spinner starts on the
            // prompt.
            spinner_status.setSelection(0, false)
            spinner_status.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    parent?.let {
                        val output = parent.getItemAtPosition(position) as String
                        selectedStatus = statuses.firstOrNull { it.code == output }
                        when (selectedStatus?.typeRequired) {
                            true -> container_type_spinner?.visible()
                            else -> container_type_spinner?.gone()
                        }
                        setButtonState()
                    }
                }
            }
        }
    }

    // The caller's list is changed in place: the prompt is inserted at index 0, which shifts every
    // type up by one position.
    private fun initTypeSpinner(typeArray: java.util.ArrayList<String>) {
        val pattern = getString(R.string.employment__employment_type)
        typeArray.add(0, pattern)

        context?.let {
            spinner_type.adapter = EmploymentAdapter(it, customService, typeArray, pattern)

            spinner_type.setSelection(0, false)
            spinner_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    parent?.let {
                        val output = parent.getItemAtPosition(position) as String
                        // Choosing position 0 stores the prompt text itself, so selectedType never
                        // returns to null after the first selection. For that reason,
                        // setButtonState checks the spinner position rather than this field.
                        selectedType = output
                    }
                    setButtonState()
                }
            }
        }
    }

    // Next is enabled once a status is chosen and, if that status requires it, a type as well
    private fun setButtonState() {
        // when (null) compares each branch value with null, so the first branch fires only while
        // selectedStatus is null. when (true) then matches only typeRequired == true, and a null
        // or false value falls to else. For example, a status with typeRequired true while the
        // type spinner is still at position 0 keeps the button disabled.
        when (null) {
            selectedStatus -> btn_next.disableButtonComponent()
            else -> when (true) {
                selectedStatus?.typeRequired -> when (spinner_type.selectedItemPosition) {
                    0 -> btn_next.disableButtonComponent()
                    else -> btn_next.enableButtonComponent()
                }
                else -> btn_next.enableButtonComponent()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_employment_type

    override fun getToolbarTextColor(): Int = R.color.white

    override fun createPresenter() {
        presenter = EmploymentTypePresenter(customService)
    }

    override fun getProgressBar(): ProgressBar? = progress_loading_address

    // The fragment's root view hosts the toolbar, and the cast yields null when there is no view
    // yet.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun getTitle(): String? = getString(R.string.apply_for_credit)

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.MISSING
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.CL_EmploymentInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btn_next?.setOnClickListener {
            presenter.onBtnClicked()
        }

        // This runs before showDropdownMenus fills anything, while selectedStatus is still null,
        // so the button starts disabled. The type container starts hidden until a status that
        // requires a type is picked.
        setButtonState()

        container_type_spinner?.gone()
    }

    override val selectedEmploymentStatus: ProfileV2.SignUpStepDetails.EmploymentStatus?
        get() = selectedStatus

    override val selectedEmploymentType: String?
        get() = selectedType

    override fun showDropdownMenus(employmentStatus: ArrayList<ProfileV2.SignUpStepDetails.EmploymentStatus>, employmentType: ArrayList<String>) {
        initPurposeOfLoanSpinner(employmentStatus)
        initTypeSpinner(employmentType)
    }
}
