/*
 * Screen for changing the PIN. It takes the current PIN from its arguments, collects a new
 * six-digit PIN from a PinCodeComponent and asks PinCodePresenter to start the change. The
 * presenter is built in onCreate, attached to this view in onViewCreated and detached in
 * onDestroyView, so its callbacks reach the fragment only while a view exists. Results come back
 * through the PinCodeContract.View methods, which show an error dialog, a success dialog that
 * closes the activity, or a redirect screen.
 */
package fi.elrinix.pin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.databinding.FragmentPinCodeBinding
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.Log
import fi.elrinix.util.getStringResourceByName
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.PinCodeComponent

class ChangePinCodeFragment : BaseFragment() , PinCodeContract.View {
    private lateinit var presenter: PinCodePresenter
    /**
     * Holds the last complete six-digit entry, or null while the entry has any other length; the
     * action button's click handler reads it.
     */
    private var newPinCode: String? = null

    companion object Factory {

        val TAG = ChangePinCodeFragment::class.java.simpleName

        /**
         * Stores the current PIN under ChangePinCodeActivity.EXTRA_CURRENT_PIN_CODE in the
         * arguments, where getCurrentPinCode reads it back, also after the fragment is recreated.
         */
        fun newInstance(currentPinCode: String?) =
            ChangePinCodeFragment().apply {
                arguments = Bundle().apply {
                    putString(ChangePinCodeActivity.EXTRA_CURRENT_PIN_CODE, currentPinCode)
                }
            }

    }

    /**
     * Builds an instance with no arguments, so getCurrentPinCode returns null for it.
     */
    fun newInstance(): ChangePinCodeFragment {
        return ChangePinCodeFragment()
    }

    /**
     * Returns null when there are no arguments or no stored value; in either case a click on the
     * action button starts nothing.
     */
    private fun getCurrentPinCode(): String? {
        arguments?.let {
            return it.getString(ChangePinCodeActivity.EXTRA_CURRENT_PIN_CODE)
        }
        return null
    }

    /**
     * Uses customService from BaseFragment; it runs in onCreate so the presenter exists before
     * onViewCreated attaches it.
     */
    private fun initPresenter() {
        presenter = PinCodePresenter(customService)
    }

    private fun showErrorDialog(message:String, title:String, buttonMessage: String) {
        val dialog = MessageDialog.newInstance(title, message, null, buttonMessage)
        // Without a fragment manager, for example when the fragment is not attached, no dialog is
        // shown.
        fragmentManager?.let {
            dialog.show(it, "showErrorDialog")
        }
    }

    private fun showPinChangeSuccessDialog(message:String, title:String, buttonMessage: String) {
        val dialog = MessageDialog.newInstance(title, message, null, buttonMessage)
        dialog.onMessageDialogButtonClickListener = object: MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogUpperButtonClicked() {
                // Not used
            }

            // Closing the activity takes the user off the change screen once the new PIN is in
            // place.
            override fun onMessageDialogLowerButtonClicked() {
                activity?.finish()
            }

        }
        fragmentManager?.let {
            dialog.show(it, "showErrorDialog")
        }
    }

    override fun getViewActivity(): Activity? {
        return activity
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // This is the root inflated in onCreateView; it is null before the view exists or after it
        // is destroyed.
        return view as ViewGroup?
    }

    override fun shouldHandleHomeButtonPress() = true

    override fun getHomeButtonType() = HomeButtonType.BACK

    override fun shouldShowOptionsMenu() = true

    override fun getTitle() = getString(R.string.pin__change_pin)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is used only for its root; views are later looked up by id.
        val binding: FragmentPinCodeBinding  = DataBindingUtil.inflate(inflater, R.layout.fragment_pin_code, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching first stops presenter callbacks from reaching a fragment without a view, where
        // requireView in showError would throw.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attach(this)

        view.findViewById<ButtonComponent>(R.id.button_pin_code_action)?.setText(getString(R.string.pin__create_new_pin))
        // The button stays disabled until a full six-digit PIN is entered.
        view.findViewById<ButtonComponent>(R.id.button_pin_code_action)?.disableButtonComponent()

        view.findViewById<PinCodeComponent>(R.id.cv_pin_code_container).setListener(
                object : PinCodeComponent.ComponentListener {
                    override fun onPinCodeInputComplete(pinCode: String) {
                            // Any other length, for example a five-digit entry, clears newPinCode
                            // and disables the button again, so an earlier complete PIN cannot be
                            // submitted.
                            if (pinCode.length == 6) {
                                newPinCode = pinCode
                                Log.d(TAG, "Pin code entered")
                                view.findViewById<ButtonComponent>(R.id.button_pin_code_action)?.enableButtonComponent()
                            } else {
                                newPinCode = null
                                view.findViewById<ButtonComponent>(R.id.button_pin_code_action)?.disableButtonComponent()
                            }
                    }
                })

        view.findViewById<ButtonComponent>(R.id.button_pin_code_action)?.setOnClickListener {
                val currentPinCode = getCurrentPinCode()
                // The change starts only when both the current PIN from the arguments and a
                // complete new PIN are known.
                if (currentPinCode != null && newPinCode != null) {
                    presenter.startPinChange(currentPinCode, newPinCode!!)
                }
        }
    }

    override fun showError(errorCode: String?) {
        // The entry is cleared even when errorCode is null, so the user types the PIN again; only
        // a non-null code also produces a dialog.
        requireView().findViewById<PinCodeComponent>(R.id.cv_pin_code_container).clearPinCode()
        errorCode?.let {
            // The error code is used as a string resource name to look up the localized message.
            val message = getStringResourceByName(errorCode)
            showErrorDialog(message, resources.getString(R.string.error), resources.getString(R.string.btn_ok))
        }
    }

    override fun showNext() {
        // The success dialog's button finishes the activity through the listener set in
        // showPinChangeSuccessDialog.
        showPinChangeSuccessDialog(resources.getString(R.string.pin__new_pin_created_message), resources.getString(R.string.pin__new_pin_created), resources.getString(R.string.btn_ok))
    }

    override fun showRestartSignupForUnidentifiedUser() {
        // Opens the explanation screen and finishes this activity, so going back does not return
        // to the change form.
        startActivity(Intent(activity, PinCodeResetNotPossibleActivity::class.java))
        activity?.finish()
    }

    override fun showWelleVexPinResetView(welleVexIntent: Intent?, requestCode: Int) {
    }

    override fun showLogin() {
    }

    override fun showTupasPinResetView(token: String) {
    }

}
