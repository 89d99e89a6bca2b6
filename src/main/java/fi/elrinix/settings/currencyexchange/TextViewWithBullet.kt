/*
 * A compound view that inflates component_textview_with_bullet_currency and shows one label. The
 * label's text comes from the text XML attribute at inflation, or from setText later. Unlike
 * CurrencyExchangeRow, it inflates before checking attrs.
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

class TextViewWithBullet : Component {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The layout is inflated even with no XML attributes, so tv_label exists for code-built views.
     */
    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_textview_with_bullet_currency, this, true)

        if (attrs == null) {
            return
        }

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TextViewWithBullet, 0, 0)
        try {
            // A missing attribute yields null, which setText ignores, so the layout's default
            // label text stays.
            val text = a.getString(R.styleable.TextViewWithBullet_text)

            this.setText(text)
        } finally {
            // Recycling in finally returns the TypedArray even if setText throws.
            a.recycle()
        }
    }

    /**
     * A null text leaves the label unchanged.
     */
    fun setText(text: String?) {
        text?.let {
            (this.findViewById(R.id.tv_label) as TypefaceTextView).text = it
        }
    }
}
