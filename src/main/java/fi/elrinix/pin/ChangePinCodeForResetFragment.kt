/*
 * Lets the user enter a new six-digit PIN during a reset and submits it through a
 * ChangePinCodePresenter built on customService. The PIN component reports completed input. A
 * six-character PIN is stored and enables the action button, and pressing that button hands the
 * stored PIN to the presenter. The presenter answers through showError, which clears the input and
 * opens a message dialog, or through showPinCreatedSuccess, which opens PinResetResultActivity and
 * finishes the host activity. The presenter is attached in onCreate and onResume and detached in
 * onPause and onDestroy, so it holds no view while the fragment is paused.
 */
package fi.elrinix.pin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.Log
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.view.components.PinCodeComponent

import kotlinx.android.synthetic.main.fragment_change_pin_code_for_reset.view.*

class ChangePinCodeForResetFragment : BaseFragment(), ChangePinCodeContract.View {

    private lateinit var presenter: ChangePinCodeContract.Presenter
    // Set only when the component reports a six-character PIN. The action button is enabled only
    // in that case, and the non-null assertion in the click handler depends on it.
    private var newPinCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initPresenter()
    }

    // Attaching here and again in onResume pairs with the detach in onPause.
    private fun initPresenter() {
        presenter = ChangePinCodePresenter(customService)
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_pin_code_for_reset, container, false)
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onPause() {
        presenter.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        view!!.cv_pin_code_container.pinCodeViewHackView.requestFocus()
        // Open the keyboard shortly after the PIN input has taken focus
        view!!.cv_pin_code_container.pinCodeViewHackView.postDelayed({
            // Uses safe calls because the view may be gone by the time the 50 ms delay ends.
            Util.openKeyboard(activity, view?.cv_pin_code_container?.pinCodeViewHackView)
        }, 50)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled until a six-character PIN has been entered.
        view.button_pin_code_action?.disableButtonComponent()

        view.cv_pin_code_container.setListener(object : PinCodeComponent.ComponentListener {

            override fun onPinCodeInputComplete(pinCode: String) {
                // Any other length, for example 4, disables the button. An earlier six-character
                // newPinCode stays stored, but it cannot be submitted while the button is
                // disabled.
                if (pinCode.length == 6) {
                    newPinCode = pinCode
                    view.button_pin_code_action?.enableButtonComponent()
                } else {
                    view.button_pin_code_action?.disableButtonComponent()
                }

            }
        })

        view.button_pin_code_action?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter.pinEntered(newPinCode!!)
                Log.d(TAG, "Pin code entered")
            }
        })
    }

    override fun showError(errorCode: String?) {
        // These two codes are ignored entirely: the input is kept and no dialog is shown. A null
        // code clears the input but shows nothing.
        if (errorCode != "err.phone.confirmation.required" && errorCode != "err.phone.confirmation.notMatch") {
            view!!.cv_pin_code_container.clearPinCode()
            errorCode?.let {
                when (it) {
                    "err.password.invalid" -> {
                        val title = resources.getString(R.string.unsuitable_pin)
                        val buttonText = resources.getString(R.string.btn_ok_got_it)
                        showErrorDialog(UtilKt.getStringResourceByName(errorCode), title, buttonText)
                    }

                    else -> showErrorDialog(
                        UtilKt.getStringResourceByName(errorCode),
                        resources.getString(R.string.dialog_error__title),
                        resources.getString(R.string.btn_ok)
                    )

                }
            }

        }
    }

    override fun showPinCreatedSuccess() {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.let {
            startActivity(Intent(it, PinResetResultActivity::class.java))
            it.finish()
        }

    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return getString(R.string.pin__create_new_pin)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.MISSING
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    private fun showErrorDialog(message: String?, title: String?, buttonText: String?) {
        val dialog = MessageDialog.newInstance(title, message, null, buttonText)

        // The dialog is skipped when no fragment manager is available.
        val supportFragmentManager = fragmentManager
        supportFragmentManager?.let { dialog.show(it, "showErrorDialog") }
    }

    companion object Factory {

        private val TAG = ChangePinCodeForResetFragment::class.java.simpleName
        fun newInstance(): ChangePinCodeForResetFragment {
            val fragment = ChangePinCodeForResetFragment()

            return fragment
        }
    }

}
