/*
 * Shows a screen explaining that the PIN cannot be reset. Its sign-up button and the back press
 * both call startSignUp, which logs out through the authentication service.
 */
package fi.elrinix.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.view.components.ButtonComponent

class PinCodeResetNotPossibleFragment : BaseFragment() {

    companion object Factory {
        val TAG: String = PinCodeResetNotPossibleFragment::class.java.simpleName

        fun newInstance(): PinCodeResetNotPossibleFragment {
            return PinCodeResetNotPossibleFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_reset_not_possible, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Here the view is non-null, because onCreateView has already returned the inflated
        // layout.
        this.view!!.findViewById<ButtonComponent>(R.id.btn_pin_reset_not_possible__sign_up).setOnClickListener {
            startSignUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun startSignUp() {
        // When the fragment is not attached to an activity, the logout call is skipped.
        if (activity != null) {
            customService?.authenticationService?.logout()
        }
    }

    override fun shouldShowOptionsMenu() = true

    override fun shouldHandleHomeButtonPress() = true

    /**
     * Shows a close button in the toolbar instead of the default home button.
     */
    override fun getHomeButtonType() = HomeButtonType.CLOSE

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled, so back also leads to logout rather than
        // to the previous screen.
        startSignUp()
        return true
    }


    override fun getViewGroupToPutToolBarIfNeeded() = view as ViewGroup?

    override fun getTitle() = getString(R.string.pin_reset_not_possible__header)

}
