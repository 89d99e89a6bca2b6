/*
 * Builds a bottom bar that shows the given text in a custom layout instead of the stock snackbar
 * layout. make climbs from the given view to a host with findSuitableParent, inflates the layout
 * as a CustomSnackBarView, fills its text view, and passes that same view as both the content and
 * the animation callback. The init block then makes the bar's own container transparent and pads
 * it in dp.
 */
package fi.elrinix.newprofile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

import fi.elrinix.R

class CustomSnackBar(
    parent: ViewGroup,
    content: CustomSnackBarView,
    contentViewCallback: com.google.android.material.snackbar.ContentViewCallback
) : BaseTransientBottomBar<CustomSnackBar?>(parent, content, contentViewCallback) {

    companion object {

        // We are passing the text to display in the snack bar as a parameter
        fun make(view: View, text: String): CustomSnackBar {
            // Throws unless some ancestor, or the view itself, is a CoordinatorLayout or
            // FrameLayout, so callers must pass a view attached under one.
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            // attachToRoot is false because the base class adds the view itself; parent only
            // supplies layout params. The cast fails unless the layout's root is a
            // CustomSnackBarView.
            val customView = LayoutInflater.from(view.context)
                .inflate(R.layout.layout_email_sent_snackbar, parent, false) as CustomSnackBarView
            val emailSentTextView = customView.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_text)
            emailSentTextView.text = text
            // customView serves as both the content and the ContentViewCallback.
            return CustomSnackBar(parent, customView, customView)
        }
    }

    init {
        view.setBackgroundColor(
            ContextCompat.getColor(
                this.view.context,
                android.R.color.transparent
            )
        )
        // Convert dp to px, rounded to the nearest pixel
        val density = content.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 24dp gives
        // 36.5, which becomes 36 px, and the 2dp bottom gives 3.5, which becomes 3 px.
        val horizontalPadding = (24 * density + 0.5f).toInt()
        view.setPadding(
            horizontalPadding,
            0,
            horizontalPadding,
            (2 * density + 0.5f).toInt()
        )
    }
}
