/*
 * Shared base fragment for the identify-yourself screens: it fixes the toolbar setup (back button,
 * title, white text, logout button and options menu) and implements the view side of opening the
 * WelleVex permission and verification screens. Verification results come back through
 * onActivityResult and go to the presenter.
 */
package fi.elrinix.signup.indentifyyourself

import android.content.Intent
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment

abstract class IdentifyYourselfBaseFragment<C : IdentifyYourselfBaseContract.View, P : IdentifyYourselfBaseContract.Presenter<C>> : BaseSignUpFragment<C, P>(), IdentifyYourselfBaseContract.View {

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.BACK
    }

    override fun getTitle(): String? {
        return getString(R.string.identify_yourself__title)
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Returns null before the view exists; a root view that is not a ViewGroup makes the cast
        // throw ClassCastException.
        return view as ViewGroup?
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter handles the result before the superclass does, and it receives results of
        // activities started by startWelleVexVerification.
        presenter.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun showWelleVexPermissionsInfo() {
        val newIntent = Intent(context, IdentifyYourselfPermissionsActivity::class.java)
        startActivity(newIntent)
    }

    override fun startWelleVexVerification(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }
}
