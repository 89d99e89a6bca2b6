/*
 * Builds URLs for pages opened in a webview. Each getter takes a base URL from SharedPrefHelper's
 * custom injected pages setting or, if that is null, the link_generic string, appends a
 * page-specific path string, and adds the user id as a user_track_id parameter when
 * FirebaseTracker has one. getUrlToOpenInServicesView picks one of these from the shared
 * urlToOpenServicesView flag and then clears it, so a caller sets the flag before the services
 * view asks for its URL, and the choice is used once. A null context yields an empty string in
 * every getter.
 */
package fi.elrinix.util

import android.content.Context

import fi.elrinix.R

class WebviewUtil {
    companion object {

        /**
         * Chooses the page the services view opens next; DEFAULT, MORE and null all lead to the
         * more page.
         */
        enum class UrlToOpenInServiceView{
            DEFAULT,
            MORE,
            UPGRADE,
            DOCUMENTS_NEEDED
        }
        /**
         * Lives in the companion for the whole process; it is reset only by a
         * getUrlToOpenInServicesView call with a non-null context.
         */
        var urlToOpenServicesView : UrlToOpenInServiceView? = null

        fun getUrlToOpenInServicesView(context: Context?):String {
            return if (context != null) {
                val url =
                    when (urlToOpenServicesView) {
                        UrlToOpenInServiceView.UPGRADE ->
                            getUpgradeUrl(context)
                        UrlToOpenInServiceView.DOCUMENTS_NEEDED ->
                            getUpgradeSuccessUrl(context)
                        else -> getMoreUrl(context)
                    }
                // Cleared after use so a later call without setting it again falls back to the
                // more page.
                urlToOpenServicesView = null
                url
            } else {
                ""
            }
        }
        /**
         * Reached from getUrlToOpenInServicesView for DOCUMENTS_NEEDED.
         */
        fun getUpgradeSuccessUrl(context: Context?): String {
            return if (context != null) {
                var internalUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context)
                if (internalUrl == null)
                    internalUrl = context.getString(R.string.link_generic)

                val tabName = context.getString(R.string.link_upgrade_success)

                // Example: base B, path T and user id 42 give B/T&user_track_id=42; with no id the
                // result is just B/T.
                val userId = FirebaseTracker.getUserId()
                return if (userId != null)
                    "$internalUrl/$tabName&user_track_id=$userId"
                else
                    "$internalUrl/$tabName"
            } else {
                ""
            }
        }

        /**
         * Reached from getUrlToOpenInServicesView for UPGRADE; built the same way as the upgrade
         * success URL.
         */
        fun getUpgradeUrl(context: Context?): String {
            return if (context != null) {
                var internalUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context)
                if (internalUrl == null)
                    internalUrl = context.getString(R.string.link_generic)

                val tabName = context.getString(R.string.link_upgrade)

                val userId = FirebaseTracker.getUserId()
                return if (userId != null)
                    "$internalUrl/$tabName&user_track_id=$userId"
                else
                    "$internalUrl/$tabName"
            } else {
                ""
            }
        }

        /**
         * Same steps with link_credit_center, but the id is joined with a question mark, so base
         * B, path T and id 42 give B/T?user_track_id=42.
         */
        fun getUrl(context: Context?): String {
            return if (context != null) {
                var internalUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context)
                if (internalUrl == null)
                    internalUrl = context.getString(R.string.link_generic)

                val tabName = context.getString(R.string.link_credit_center)

                val userId = FirebaseTracker.getUserId()
                return if (userId != null)
                    "$internalUrl/$tabName?user_track_id=$userId"
                else
                    "$internalUrl/$tabName"
            } else {
                ""
            }
        }

        /**
         * Default target of getUrlToOpenInServicesView, used for MORE, DEFAULT or an unset flag.
         */
        fun getMoreUrl(context: Context?): String {
            return if (context != null) {

                var internalUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context)
                if (internalUrl == null)
                    internalUrl = context.getString(R.string.link_generic)

                val tabName = context.getString(R.string.link_more_tab)

                val userId = FirebaseTracker.getUserId()
                return if (userId != null)
                    "$internalUrl/$tabName&user_track_id=$userId"
                else
                    "$internalUrl/$tabName"
            } else {
                ""
            }
        }

        /**
         * Uses link_reset_pin and, like getUrl, joins the id with a question mark.
         */
        fun getPinResetUrl(context: Context?): String {
            return if (context != null) {
                var internalUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context)
                if (internalUrl == null)
                    internalUrl = context.getString(R.string.link_generic)

                val tabName = context.getString(R.string.link_reset_pin)

                val userId = FirebaseTracker.getUserId()
                return if (userId != null)
                    "$internalUrl/$tabName?user_track_id=$userId"
                else
                    "$internalUrl/$tabName"
            } else {
                ""
            }
        }

        /**
         * Uses link_profile with the question-mark form as well.
         */
        fun getProfileUrl(context: Context?): String {
            return if (context != null) {
                var internalUrl = SharedPrefHelper.getCustomInjectedPagesUrl(context)
                if (internalUrl == null)
                    internalUrl = context.getString(R.string.link_generic)

                val tabName = context.getString(R.string.link_profile)

                val userId = FirebaseTracker.getUserId()
                return if (userId != null)
                    "$internalUrl/$tabName?user_track_id=$userId"
                else
                    "$internalUrl/$tabName"
            } else {
                ""
            }
        }
    }
}
