/*
 * Displays the balance and bank details of the selected account. The fragment attaches its lazily
 * created presenter in onViewCreated, asks it to load data in onStart and detaches it in
 * onDestroyView. The presenter pushes values back through showBalanceData and showBankDetails,
 * which format the amounts and write them into the layout's fields.
 */
package fi.elrinix.homebank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.AutoCompleteEditTextWithHintComponent

class HomeBankFragment : BaseFragment(), HomeBankContract.View {

    private var viewRoot: View? = null

    /**
     * Built on first access, which is the attach call in onViewCreated. The same instance then
     * serves the fragment across view recreations, being re-attached each time.
     */
    private val presenter: HomeBankPresenter by lazy {
        HomeBankPresenter()
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.BankAccount

    override fun getTitle(): String? {
        return getString(R.string.home_bank_title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_bank, container, false)
    }

    /** life cycle **/

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the presenter's view here stops later loads from calling the display methods,
        // which use requireView and would throw once the view is gone.
        presenter.detach()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    /** lifecycle **/

    override fun onStart() {
        super.onStart()
        // Loading here rather than in onViewCreated refreshes the values each time the fragment is
        // started again, for example on returning from another screen.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.viewRoot = view

        presenter.attach(this)
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun showBalanceData(availableCredit: String?, balance: String, currency: String) {
        // Amounts arrive as raw strings and are turned into localized money text together with the
        // account currency.
        val formattedBalance: String = Util.getLocalizedMoney(balance, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)

        requireView().findViewById<TypefaceTextView>(R.id.tv_current_balance_amount)?.text = formattedBalance

        // When no credit amount is given, the credit field is not touched and keeps whatever the
        // layout shows.
        if (availableCredit != null) {
            val formattedCredit: String = Util.getLocalizedMoney(availableCredit, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)

            requireView().findViewById<TypefaceTextView>(R.id.tv_available_credit_amount)?.text = formattedCredit
        }
    }

    override fun showBankDetails(iban: String, name: String, swiftCode: String) {
        requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.et_iban).setText(iban)
        requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.et_name).setText(name)
        requireView().findViewById<AutoCompleteEditTextWithHintComponent>(R.id.et_swift).setText(swiftCode)
    }

    companion object {
        fun newInstance(): HomeBankFragment {
            return HomeBankFragment()
        }
    }
}
