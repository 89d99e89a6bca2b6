/*
 * Starts a plain-text share intent with an optional subject; nothing happens when the activity is
 * null.
 */
package fi.elrinix.util

import android.app.Activity
import android.content.Intent

object ShareDataUtil {

    fun shareInfo(activity: Activity?, dataStringToShare: String, subject: String? = null) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, dataStringToShare)
        if (subject != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        share.type = "text/plain"
        // Started directly, not wrapped in a chooser.
        activity?.startActivity(share)
    }
}
