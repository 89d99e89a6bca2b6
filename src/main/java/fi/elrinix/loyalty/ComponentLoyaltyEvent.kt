/*
 * Builds a vertical box in code whose rows are the title, the stamps line, the progress text and
 * an empty nested layout for extra content, added in that order so they appear top to bottom.
 * setEvent fills the three texts and then calls the open hooks in a fixed order: getMoneySpentText
 * for the progress line, then addMonetaryProgressView, then bindEvent. The base class only shows
 * counts. Subclasses override these hooks to replace the progress text or to put views into
 * additionalDataLayout.
 */
package fi.elrinix.loyalty

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import fi.elrinix.R
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.util.UtilKt
import fi.elrinix.view.TypefaceTextView

/**
 * One "how to earn stamps" box of the loyalty center: the event's name, the stamps it gives and how
 * far the customer is. Counted events ("N") show current and target count; the monetary subclass
 * adds its progress bar to additionalDataLayout.
 */
open class ComponentLoyaltyEvent : LinearLayout {

    /**
     * The one- and two-argument constructors pass null attrs and a zero style down to the
     * three-argument one. Whichever constructor runs, the field initializers and the init block
     * build the child views.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val tvTitle = TypefaceTextView(context)
    private val tvStamps = TypefaceTextView(context)
    private val tvProgress = TypefaceTextView(context)
    /**
     * Public so that subclasses can add their own rows below the progress text. It starts empty
     * and is vertical.
     */
    val additionalDataLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.component_spacing_8)
        setPadding(padding, padding, padding, padding)
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_text))
        tvTitle.textSize = 16f
        tvStamps.setTextColor(ContextCompat.getColor(context, R.color.deepBlue))
        tvProgress.setTextColor(ContextCompat.getColor(context, R.color.subRead))
        additionalDataLayout.orientation = VERTICAL
        addView(tvTitle)
        addView(tvStamps)
        addView(tvProgress)
        addView(additionalDataLayout)
    }

    /**
     * Each call sets all three texts again and runs addMonetaryProgressView again, so whatever an
     * override adds there is added once per call.
     */
    fun setEvent(event: LoyaltyCenterData.LoyaltyEvent) {
        // The event code is used as the name of a string resource, so every code the server sends
        // needs a resource of that exact name.
        tvTitle.text = UtilKt.getStringResourceByName(event.eventCode)
        tvStamps.text = context.getString(R.string.earn_loyalty_event__stamps, event.stamps)
        tvProgress.text = getMoneySpentText(event)
        addMonetaryProgressView()
        bindEvent(event)
    }

    open fun addMonetaryProgressView() {}

    /**
     * Missing counts are shown as 0. For example, currentCount 3 and targetCount null format as 3
     * and 0 in the count string.
     */
    open fun getMoneySpentText(event: LoyaltyCenterData.LoyaltyEvent): CharSequence? =
        context.getString(R.string.earn_loyalty_event__count, event.currentCount ?: 0, event.targetCount ?: 0)

    open fun bindEvent(event: LoyaltyCenterData.LoyaltyEvent) {}
}
