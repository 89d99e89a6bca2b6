/*
 * Declares the presenter and view roles of the info screen on top of the shared base contract,
 * adding the document-selection decision and its view callback.
 */
package fi.elrinix.signup.indentifyyourself

interface IdentifyYourselfInfoContract {

    interface Presenter : IdentifyYourselfBaseContract.Presenter<View> {

        fun checkIfNeedToShowDocumentSelection()
        fun identifyButtonClicked()
    }

    interface View : IdentifyYourselfBaseContract.View {

        fun showDocumentSelection()
    }

    interface DataSource : IdentifyYourselfBaseContract.DataSource

}
