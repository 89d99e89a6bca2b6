package fi.elrinix.newprofile

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Find the most immediate suitable parent ViewGroup, either FrameLayout with
 * android.R.id.content id or CoordinatorLayout
 */
fun findSuitableParent(view: View?): ViewGroup? {
    /**
     * We use FrameLayout as fall back. It's possible we won't be able to find a suitable one.
     */
    var fallback: ViewGroup? = null
    // The walk starts at view itself, so a CoordinatorLayout or content FrameLayout passed in is
    // returned directly.
    var variable = view
    do {
        if (variable is CoordinatorLayout) {
            // We've found a CoordinatorLayout, use it
            return variable
        } else if (variable is FrameLayout) {
            if (variable.id == android.R.id.content) {
                // If we've found the android.R.id.content framelayout, use it
                return variable
            } else {
                // Else, we will save it as the fallback but we will make sure there isn't a way
                // to find CoordinatorLayout or android.R.id.content FrameLayout
                fallback = variable
            }
        }
        if (variable != null) {
            // Now let's loop through our parents
            val parent: ViewParent? = variable.parent
            variable = if (parent is View) parent else null
        }
    } while (variable != null)

    // Null if view is null or no plain FrameLayout was seen; with several, each overwrote the
    // last, so this is the outermost.
    return fallback
}
