/*
 * Narrows the base contracts to the document-choice screen: the view adds progress visibility plus
 * optional start-button and confirmation prompts, and the presenter adds the ID card, passport and
 * confirmation callbacks.
 */
package fi.elrinix.signup.indentifyyourself

interface IdentifyYourselfContract {

    interface View : fi.elrinix.signup.indentifyyourself.IdentifyYourselfBaseContract.View {
        fun getProgressBarVisibility(): Int
        fun showStartIdentifyingButton() {

        }
        fun askForConfirmationOfDocumentBeingAtHand() {

        }
    }

    interface Presenter : fi.elrinix.signup.indentifyyourself.IdentifyYourselfBaseContract.Presenter<fi.elrinix.signup.indentifyyourself.IdentifyYourselfContract.View> {
        fun onIdCardClicked()
        fun onPassportClicked()

        fun documentExistenceConfirmed()
    }

    interface DataSource : fi.elrinix.signup.indentifyyourself.IdentifyYourselfBaseContract.DataSource
}
