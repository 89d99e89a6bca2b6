/*
 * Resolves the Firebase Dynamic Link carried by an intent into one Link value and passes it to the
 * callback. The lookup runs asynchronously, with listeners scoped to the activity. The callback
 * fires at most once, only when the link text contains one of the known names. A null intent or
 * activity, no link, no match or a failure all end without a call.
 */
package fi.elrinix.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

object FirebaseDeepLink {

    /**
     * Each constant's name is the exact substring searched for in the link text.
     */
    enum class Link {
        cardView, paymentView, profileView, marketplaceDashboard, historyView, creditView,
        mainView,
        earnView,
        loyaltyView
    }

    fun getLink(intent: Intent?, activity: Activity?, call: (Link) -> Unit) {
        if (intent != null && activity != null) {
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(activity) { pendingDynamicLinkData ->
                    // Get deep link from result (may be null if no link is found)
                    var deepLink: Uri?

                    if (pendingDynamicLinkData != null) {

                        // Goes on only when the resolved data holds a non-null link.
                        pendingDynamicLinkData.link?.toString()?.let {
                            deepLink = pendingDynamicLinkData.link

                            deepLink.toString().let { link ->
                                when {

                                    // Checked in this order and the first match wins: a link
                                    // containing both "mainView" and "earnView" yields mainView,
                                    // so reordering changes results.
                                    link.contains("cardView") ->
                                        call(Link.cardView)

                                    link.contains("paymentView") ->
                                        call(Link.paymentView)

                                    link.contains("profileView") ->
                                        call(Link.profileView)

                                    link.contains("marketplaceDashboard") ->
                                        call(Link.marketplaceDashboard)

                                    link.contains("historyView") ->
                                        call(Link.historyView)

                                    link.contains("creditView") ->
                                        call(Link.creditView)

                                    link.contains("mainView") ->
                                        call(Link.mainView)

                                    link.contains("earnView") ->
                                        call(Link.earnView)

                                    link.contains("loyaltyView") ->
                                        call(Link.loyaltyView)
                                }
                            }
                        }
                    }
                }
                .addOnFailureListener(activity) {

                }
        }
    }
}
