/*
 * Handles the choice of identity document: an ID card or passport click records the choice and
 * asks the view to confirm the document is at hand, and that confirmation starts WelleVex if
 * permitted.
 */
package fi.elrinix.signup.indentifyyourself

import android.view.View

import fi.elrinix.service.CustomService

class IdentifyYourselfPresenter(val customService: CustomService?) : IdentifyYourselfBasePresenter<IdentifyYourselfContract.View>(customService), IdentifyYourselfContract.Presenter {

    override fun documentExistenceConfirmed() {
        startWelleVexIfPermitted()
    }

    override fun onIdCardClicked() {
        // Clicks are ignored while the progress bar shows, so a tap during loading cannot start a
        // second flow.
        if(view?.getProgressBarVisibility() == View.VISIBLE) {
            return
        }

        setOnPassportCliked(false)
        view?.askForConfirmationOfDocumentBeingAtHand()
    }

    override fun onPassportClicked() {
        if(view?.getProgressBarVisibility() == View.VISIBLE) {
            return
        }

        setOnPassportCliked(true)
        view?.askForConfirmationOfDocumentBeingAtHand()
    }

    /**
     * Left empty; this screen loads nothing.
     */
    override fun loadData() {
    }

}
