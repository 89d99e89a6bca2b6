/*
 * Maps pending-action names to the screen class that should open for them, picking the first
 * recognised action in the list.
 */
package fi.elrinix.util

import fi.elrinix.dialog.HelpUsImproveDialog
import fi.elrinix.main.TutorialView
import fi.elrinix.main.whatsnew.WhatsNewActivity

object PendingActionUtil {
    const val PENDING_ACTION_TYPE__SHOW_RATE_THE_APP_DIALOG = "RATE_THE_APP"
    const val PENDING_ACTION_TYPE__SHOW_WHATS_NEW = "SHOW_WHATS_NEW"
    const val PENDING_ACTION_TYPE__SHOW_TUTORIAL = "SHOW_TUTORIAL"

    /**
     * Matching ignores case and unknown entries are skipped; e.g. ["foo", "show_tutorial",
     * "RATE_THE_APP"] yields TutorialView. Returns null for an empty or unmatched list.
     */
    fun getPendingActionClassToOpen(pendingActions: ArrayList<String>): Class<*>? {
        for (pendingAction in pendingActions) {
            if (pendingAction.equals(PENDING_ACTION_TYPE__SHOW_RATE_THE_APP_DIALOG, true)) {
                return HelpUsImproveDialog::class.java
            } else if (pendingAction.equals(PENDING_ACTION_TYPE__SHOW_WHATS_NEW, true)) {
                return WhatsNewActivity::class.java
            } else if (pendingAction.equals(PENDING_ACTION_TYPE__SHOW_TUTORIAL, true)) {
                return TutorialView::class.java
            }
        }
        return null
    }
}
