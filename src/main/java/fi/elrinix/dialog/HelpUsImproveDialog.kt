/*
 * Asks the user to rate their experience, using the image-on-top layout. newInstance builds the
 * arguments from string resources and marks the "RATE_THE_APP" pending action as done.
 * onCreateDialog installs the button handlers before the parent creates the dialog. The lower
 * button logs a negative event, dismisses and opens SadToHearDialog. The upper button logs a
 * positive event, dismisses and opens the store page.
 */
package fi.elrinix.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.Dialog
import fi.elrinix.CustomApplication
import fi.elrinix.R
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.FirebaseTracker.Event
import fi.elrinix.util.FirebaseTracker.Screen

class HelpUsImproveDialog : ImageOnTopMessageDialog() {

    companion object {
        fun newInstance(context: Context?): HelpUsImproveDialog {

            val dialog = HelpUsImproveDialog()

            val arguments = Bundle()

            // With a null context every text and style argument becomes null.
            arguments.putString(KEY_TITLE, context?.getString(R.string.profile__rate_your_experience))

            arguments.putString(KEY_LOWER_BUTTON_LABEL, context?.getString(R.string.rate_app_dialog_button__not_really))
            arguments.putString(KEY_UPPER_BUTTON_LABEL, context?.getString(R.string.rate_app_dialog_button__yes_absolutely))

            arguments.putString(KEY_LOWER_BUTTON_STYLE, context?.getString(R.string.type_btn_component_secondary))
            arguments.putString(KEY_UPPER_BUTTON_STYLE, context?.getString(R.string.type_btn_component_default))

            // The main message slot stays empty, and the text is shown under the image through
            // KEY_MESSAGE_BOTTOM.
            arguments.putString(KEY_MESSAGE, null)

            arguments.putInt(KEY_IMAGE_TOP_ID, R.drawable.love)

            arguments.putString(KEY_MESSAGE_BOTTOM, context?.getString(R.string.profile__rate_your_experience_content))

            dialog.arguments = arguments

            // Runs when the dialog is built, not on a button press, so the action is marked done
            // whether or not the user answers.
            context?.let {
                (it.applicationContext as CustomApplication?)?.customService?.mainService?.run {
                    requestPendingActionDone("RATE_THE_APP")
                }
            }

            return dialog
        }
    }

    private fun openSadToHearDialog() {
        val sadToHearDialog = SadToHearDialog.newInstance(context)
        // Returns without showing anything when no fragment manager is available.
        sadToHearDialog.show(fragmentManager ?: return, "openSadToHearDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assigned in onCreateDialog rather than in newInstance, so the handlers are set again
        // whenever the fragment re-creates its dialog.
        onMessageDialogButtonClickListener = object : OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                FirebaseTracker.trackEvent(context, Event.RateAppNegative, Screen.RateYourExperience)
                dismiss()
                openSadToHearDialog()
            }

            override fun onMessageDialogUpperButtonClicked() {
                FirebaseTracker.trackEvent(context, Event.RateAppPositive, Screen.RateYourExperience)
                dismiss()

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
                // Restricts the intent to that one app package instead of letting the system offer
                // a chooser.
                intent.setPackage("com.android.vending")
                startActivity(intent)
            }
        }

        return super.onCreateDialog(savedInstanceState)
    }
}
