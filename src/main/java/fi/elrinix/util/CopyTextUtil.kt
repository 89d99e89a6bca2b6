/*
 * Puts a labelled plain-text clip on the system clipboard and confirms the copy with a short
 * toast.
 */
package fi.elrinix.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast

object CopyTextUtil {
    fun copyTextAndShowToast(activity: Activity?, label: String?, text: CharSequence?) {
        // Does nothing when the label or text is null or empty or when there is no activity. The
        // label also serves as the toast message.
        if (label.isNullOrEmpty() || text.isNullOrEmpty() || activity == null) {
            return
        }
        val clipboard: ClipboardManager = activity.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, label, Toast.LENGTH_SHORT).show()
    }
}
