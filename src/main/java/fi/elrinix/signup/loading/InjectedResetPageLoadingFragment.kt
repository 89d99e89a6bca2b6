/*
 * Specialises the injected-page loading screen for PIN reset: loading asks the presenter to start
 * a reset, an error code becomes a dialog, and a received token opens the reset web page and
 * closes this activity.
 */
package fi.elrinix.signup.loading

import fi.elrinix.R
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.util.WebviewUtil

class InjectedResetPageLoadingFragment: InjectedPageLoadingFragment() {

    companion object Factory {

        val TAG = InjectedResetPageLoadingFragment::class.java.simpleName

        fun newInstance(): InjectedResetPageLoadingFragment {
            return InjectedResetPageLoadingFragment()
        }
    }

    private fun showErrorDialog(message: String, title: String) {
        val dialogFragment = MessageDialog.newInstance(title,
                message, null,
                resources.getString(R.string.btn_ok))
        // The dialog is shown only while the fragment has a fragment manager; otherwise nothing is
        // displayed.
        fragmentManager?.let {
            dialogFragment.show(it, "showErrorDialog")
        }
    }

    override fun requestDataFromPresenter() {
        presenter.startPinReset()
    }

    override fun showError(errorCode: String?) {
        // A null error code shows nothing.
        errorCode?.let {
            // The message is the string resource whose name equals the error code.
            showErrorDialog(UtilKt.getStringResourceByName(errorCode), resources.getString(R.string.dialog_error__title))
        }
    }

    override fun showResetPinWebview(token: String) {
        Util.showResetPin(getActivity(), WebviewUtil.getPinResetUrl(context), token)
        // Finishing after launching keeps this loading screen out of the back stack behind the web
        // page.
        activity?.finish()
    }
}
