/*
 * Holds a one-shot redirect target that EarnPresenter checks when its view attaches.
 */
package fi.elrinix.earn

object EarnRepository {
    enum class ViewToRedirectFromEarnView {
        MARKET_PLACE
    }

    // Reading the pending redirect consumes it.
    var viewToRedirectFromEarnView: ViewToRedirectFromEarnView? = null
        get() {
            val view = field
            field = null
            return view
        }
}
