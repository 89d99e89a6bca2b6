/*
 * Document-choice screen: tapping passport or ID card records a tracking event and forwards the
 * choice to IdentifyYourselfPresenter, which createPresenter builds with customService and loads
 * at once. The presenter in turn may reveal the start button or ask for the confirmation dialog,
 * whose lower button reports documentExistenceConfirmed back to it.
 */
package fi.elrinix.signup.indentifyyourself

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.FirebaseTracker

import kotlinx.android.synthetic.main.fragment_identify_yourself.*

class IdentifyYourselfFragment : fi.elrinix.signup.indentifyyourself.IdentifyYourselfBaseFragment<fi.elrinix.signup.indentifyyourself.IdentifyYourselfContract.View, fi.elrinix.signup.indentifyyourself.IdentifyYourselfContract.Presenter>(), fi.elrinix.signup.indentifyyourself.IdentifyYourselfContract.View {
    companion object {

        fun newInstance(): IdentifyYourselfFragment {
            return IdentifyYourselfFragment()
        }
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.IdentificationDocuments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        InstrumentationCallbacks.setOnClickListenerCalled(tv_select_passport, View.OnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Passport)
            presenter.onPassportClicked()
        })
        InstrumentationCallbacks.setOnClickListenerCalled(tv_select_id, View.OnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.IDcard)
            presenter.onIdCardClicked()
        })
        // The start button takes the same presenter path as the ID card choice but records no
        // tracking event.
        InstrumentationCallbacks.setOnClickListenerCalled(btn_start_identifying, View.OnClickListener {
            presenter.onIdCardClicked()
        })
    }

    override fun getProgressBar() : ProgressBar?
        = progress_loading_identify_yourself

    // Returns the loading bar's visibility constant (VISIBLE, INVISIBLE or GONE); the synthetic
    // lookup goes through the fragment's view, so it relies on that view having been created.
    override fun getProgressBarVisibility(): Int
        {
            val progressBar = progress_loading_identify_yourself
            return progressBar.visibility
        }

    override fun getViewActivity(): Activity? {
        return activity
    }

    override fun showStartIdentifyingButton() {
        val startIdentifyingButton = btn_start_identifying
        startIdentifyingButton.visibility = View.VISIBLE
    }

    override fun askForConfirmationOfDocumentBeingAtHand() {
        val document = MessageDialog.newInstance(getString(R.string.document_confirmation_title),
            getString(R.string.document_confirmation_content),
            null,
            getString(R.string.btn_yes))
        // Only the lower-button callback is overridden, so leaving the dialog any other way does
        // not call documentExistenceConfirmed.
        document.onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                presenter.documentExistenceConfirmed()
            }
        }

        val fragmentManager = fragmentManager
        // Without a fragment manager no dialog appears and the presenter never hears of a
        // confirmation.
        if (fragmentManager != null) {
            document.show(fragmentManager, "askForConfirmationOfDocumentBeingAtHand")
        }
    }

    override fun createPresenter() {
        // loadData is called as soon as the presenter exists; when createPresenter runs relative
        // to onViewCreated is up to the base fragment.
        presenter = IdentifyYourselfPresenter(customService)
        presenter.loadData()
    }

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Back)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_identify_yourself
    }
}
