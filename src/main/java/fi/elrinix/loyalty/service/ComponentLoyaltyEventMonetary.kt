/*
 * A loyalty-event view that shows progress toward a spending target. addMonetaryProgressView puts
 * a freshly inflated monetary layout into the inherited additionalDataLayout. bindEvent then fills
 * that layout's progress bar and labels from the event's current and target amounts, so the layout
 * must be added first for those view lookups to find anything.
 */
package fi.elrinix.loyalty.service

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import fi.elrinix.R
import fi.elrinix.loyalty.ComponentLoyaltyEvent
import fi.elrinix.util.Util

import kotlinx.android.synthetic.main.component_loyalty_event_monetary.view.*

class ComponentLoyaltyEventMonetary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ComponentLoyaltyEvent(context, attrs, defStyleAttr) {

    // The Lollipop four-argument form ignores defStyleRes and delegates to the three-argument
    // constructor.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs, defStyleAttr)

    // The getter inflates a new detached view on every read, so each call of
    // addMonetaryProgressView adds another copy.
    private val monetaryProgressView: View
        get() {
            val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            return vi.inflate(R.layout.component_loyalty_event_monetary, null, false)
        }

    override fun addMonetaryProgressView() {
        additionalDataLayout.addView(monetaryProgressView)
    }

    override fun getMoneySpentText(event: LoyaltyCenterData.LoyaltyEvent): CharSequence? =
            String.format(context.getString(R.string.loyalty_event__monetary_component__money_spent),
                    Util.getLocalizedMoney(event.targetAmount.amount.toString(),
                            event.targetAmount.currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context))

    override fun bindEvent(event: LoyaltyCenterData.LoyaltyEvent) {
        // toInt truncates the amounts, e.g. a target of 49.99 and a current amount of 20.5 give
        // max 49 and progress 20.
        progress_spent.max = event.targetAmount.amount.toInt()
        progress_spent.progress = event.currentAmount.amount.toInt()
        // The remaining amount is target minus current, in the target's currency, e.g. 50 − 20 =
        // 30.
        val moneyToGo = Util.getLocalizedMoney((event.targetAmount.amount
                - event.currentAmount.amount).toString(),
                event.targetAmount.currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context)
        // The current amount is formatted in its own currency, not the target's.
        tv_event_monetary_progress.text = Util.getLocalizedMoney(event.currentAmount.amount.toString(),
                event.currentAmount.currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context)
        tv_event_monetary_progress_to_go.text = String.format(
                context.getString(R.string.loyalty_event__monetary_component__target_amount), moneyToGo)
    }

}
