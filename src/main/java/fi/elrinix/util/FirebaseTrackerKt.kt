/*
 * Logs a named Firebase Analytics event with an optional bundle, first refreshing the user id and,
 * when known, the customer_id property; a null context sends nothing.
 */
@file:JvmName("FirebaseTrackerKt")

package fi.elrinix.util

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

fun track(eventName: String, context: Context?, bundle: Bundle? = null) {
    context?.let {
        FirebaseAnalytics.getInstance(it).setUserId(FirebaseTracker.getUserId())
        FirebaseTracker.getCustomerId()?.let { customerId ->
            FirebaseAnalytics.getInstance(it).setUserProperty("customer_id", customerId)
        }
        FirebaseAnalytics.getInstance(it).logEvent(eventName, bundle)
    }
}
