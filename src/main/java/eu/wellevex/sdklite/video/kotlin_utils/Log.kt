/*
 * Gated debug logging; with DEBUG_LOG false, debugLog writes nothing.
 */
package eu.wellevex.sdklite.video.kotlin_utils

import android.util.Log

const val DEBUG_LOG = false

fun debugLog(msg: String) {
    if (DEBUG_LOG) Log.d("debugLog", msg)
}
