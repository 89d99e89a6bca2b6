/*
 * A compound row view that inflates component_currency_exchange_row into itself and fills its
 * currency, ECB rate, markup and MC rate text views from XML attributes. When attrs is null
 * nothing is inflated, so a row built only in code has no child views and no way to set its texts.
 */
package fi.elrinix.settings.currencyexchange

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.Component

class CurrencyExchangeRow : Component {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Returning before inflation means no child views exist, so the findViewById lookups below
        // would otherwise return null.
        if (attrs == null) {
            return
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_currency_exchange_row, this, true)

        // Reads all four strings. A missing attribute gives null and leaves the layout's own text
        // in that view.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CurrencyExchangeRow, 0, 0)
        try {
            val currency = a.getString(R.styleable.CurrencyExchangeRow_currency)
            val ecbRate = a.getString(R.styleable.CurrencyExchangeRow_ecb_rate)
            val markup = a.getString(R.styleable.CurrencyExchangeRow_markup)
            val mcRate = a.getString(R.styleable.CurrencyExchangeRow_mc_rate)

            currency?.let {
                (this.findViewById(R.id.tv_currency) as TypefaceTextView).text = currency
            }

            ecbRate?.let {
                (this.findViewById(R.id.tv_ecb_rate) as TypefaceTextView).text = ecbRate
            }

            mcRate?.let {
                (this.findViewById(R.id.tv_mc_rate) as TypefaceTextView).text = mcRate
            }

            markup?.let {
                (this.findViewById(R.id.tv_markup) as TypefaceTextView).text = markup
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup or cast above throws.
            a.recycle()
        }
    }
}
