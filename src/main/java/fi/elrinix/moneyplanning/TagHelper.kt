/*
 * Builds a long-duration Snackbar through SnackbarFactory, placed in the view's container_snackbar
 * child and coloured with the content colour resolved from the view's context.
 */
package fi.elrinix.moneyplanning

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import fi.elrinix.R
import fi.elrinix.util.SnackbarFactory

class TagHelper {
    companion object {
        @JvmStatic
        fun createTagTransactionSuccessSnackbar(view: View, tagName: String?): Snackbar {
            return SnackbarFactory.createSnackbar(
                view.context,
                view.findViewById(R.id.container_snackbar),
                "",
                Snackbar.LENGTH_LONG,
                ContextCompat.getColor(view.context, R.color.content)
            )
        }
    }
}
