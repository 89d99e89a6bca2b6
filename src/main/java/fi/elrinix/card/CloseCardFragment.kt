/*
 * Card-closing screen that draws the card and lets the user close it after entering a passcode.
 * The presenter is created and attached in onCreate, asked to load data once the view exists,
 * attached again in onResume and detached in onDestroy. The close button calls closeCard.
 * askPasscode opens the PIN activity with request code 3, and only an OK result for that code
 * reaches passcodeSuccess. Card data and errors come back through the contract methods.
 */
package fi.elrinix.card

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.UtilKt
import fi.elrinix.view.components.ButtonComponent

class CloseCardFragment : BaseFragment(), CloseCardContract.View {

    companion object Factory {
        private val TAG = CloseCardFragment::class.java.simpleName

        fun newInstance() = CloseCardFragment()
    }

    var presenter: CloseCardContract.Presenter? = null

    private fun initPresenter() {
        // The presenter is built around customService; attaching at once lets loadData in
        // onViewCreated reach this view.
        presenter = CloseCardPresenter(customService)
        presenter?.attach(this)
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.BACK

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun closeView() {
        activity?.finish()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun getTitle(): String? = getString(R.string.card_closing__title)

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun showError(errorCode: String?) {
        // A null code shows no dialog; otherwise the code is used as a string resource name to
        // find the message.
        errorCode?.let{
            showErrorDialog(UtilKt.getStringResourceByName(errorCode), resources.getString(R.string.dialog_error__title))
        }
    }

    private fun showErrorDialog(message: String?, title: String?) {
        val dialog = MessageDialog.newInstance(title, message, null, resources.getString(R.string.btn_ok))
        // Without a fragment manager the dialog is not shown.
        fragmentManager?.let{
            dialog.show(it, "showErrorDialog")
        }
    }

    override fun showCardData(name: String?, cardNumber: String?, validToDate: String?, type : String) {
        // Posted to the UI thread so callers need not be on the main thread; if the fragment has
        // no activity, nothing is drawn.
        activity?.runOnUiThread {
            // Blank or null names show the new-card text instead.
            if(name.isNullOrBlank()){
                requireView().findViewById<CardComponent>(R.id.component_card).cardHolderName = getText(R.string.new_card) as String
            }else{
                requireView().findViewById<CardComponent>(R.id.component_card).cardHolderName = name
            }
            // Each CardComponent setter redraws the card, so this order only decides which partial
            // state is drawn in between.
            requireView().findViewById<CardComponent>(R.id.component_card).cardType = type
            requireView().findViewById<CardComponent>(R.id.component_card).cardExpiryDate = validToDate
            requireView().findViewById<CardComponent>(R.id.component_card).cardNumber = cardNumber
        }
    }

    override fun askPasscode() {
        val intent = Intent(activity, PinCodeTransactionActivity::class.java)
        intent.putExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, R.string.pin__enter_pin_code_to_confirm)
        // Request code 3 must match the check in onActivityResult.
        startActivityForResult(intent, 3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_close_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadData()
        InstrumentationCallbacks.setOnClickListenerCalled(requireView().findViewById<ButtonComponent>(R.id.btn_close_card), onClickListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed PIN entry does nothing, and the presenter is not called.
        if (requestCode == 3 && resultCode == android.app.Activity.RESULT_OK) {
            presenter?.passcodeSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
        // attach runs again on each resume, although initPresenter already called it.
        presenter?.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    private val onClickListener = View.OnClickListener {
        presenter?.closeCard()
    }
}
