/*
 * Shows a screen offering to turn on biometric login and stores the user's choice in shared
 * preferences, keyed by the current profile's user id (null when no profile is loaded). As soon as
 * the view is created, the offer is marked as seen. The activate button launches
 * PinCodeTransactionActivity for a result, and biometric login is stored as enabled only when that
 * activity returns OK with the matching request code. The later button stores it as disabled. Both
 * paths then finish the hosting activity, and back presses are reported as consumed.
 */
package fi.elrinix.fingerprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.pin.PinCodeTransactionActivity
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class ActivateBiometricUsingPinFragment : BaseFragment() {

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.MISSING
    }

    override fun getTitle(): String? {
        return getString(R.string.enable_touch_id)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, such as a cancelled PIN entry, leaves the preference unchanged and
        // keeps the screen open, so the user can try again or pick later.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            setFingerPrintEnabled()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activate_fingerprint_using_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val profile = customService.accountService.profile
        // Written before the user taps either button, so the offer counts as seen even if the
        // screen is closed without a choice.
        SharedPrefHelper.setActivateBiometricSeenByUser(activity, true,
                if (profile != null) profile.userId else null)
        view.findViewById<ButtonComponent>(R.id.btn_activate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Enabling waits for the PIN activity to report back through onActivityResult with
                // REQUEST_CODE; nothing is stored at this point.
                val intent = Intent(activity, PinCodeTransactionActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            }
        })
        view.findViewById<TypefaceTextView>(R.id.btn_later).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val activity = activity
                val profile = customService.accountService.profile
                SharedPrefHelper.setBiometricEnabledByUser(activity, false,
                        if (profile != null) profile.userId else null)
                activity?.finish()
            }
        })
    }

    override fun shouldShowLogoutButton(): Boolean {
        return false
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        // Disable back button
        return true
    }

    /**
     * Reached only after a successful PIN confirmation. It re-reads the profile so the flag is
     * stored under whichever user is loaded at that moment.
     */
    private fun setFingerPrintEnabled() {
        val profile = customService.accountService.profile
        SharedPrefHelper.setBiometricEnabledByUser(activity, true,
                if (profile != null) profile.userId else null)
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Compared in onActivityResult to tell the PIN confirmation result apart from other
         * results delivered to this fragment.
         */
        private const val REQUEST_CODE = 3

        private val TAG = ActivateBiometricUsingPinFragment::class.java.simpleName

        fun newInstance(): ActivateBiometricUsingPinFragment = ActivateBiometricUsingPinFragment()
    }
}
