/*
 * A two-text row view with a label and a value, set either from XML attributes or in code.
 * initAttributes inflates the row layout into this view, then copies the styled attributes into
 * the properties. Their setters push the text into tv_label and tv_value.
 */
package fi.elrinix.psd2

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater

import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.Component

class InfoViewRowComponent : Component {

    /**
     * Setting null leaves the label view's current text in place, because updateRowText only
     * writes non-null values.
     */
    var labelText: String? = null
        set(value) {
            field = value
            updateRowText()
        }

    var valueText: String? = null
        set(value) {
            field = value
            updateRowText()
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context, set: AttributeSet?) {
        val inflater : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_info_view_row, this, true)

        // The row layout is inflated before this check, so a row built in code without an
        // attribute set has tv_label and tv_value too.
        if (set == null) return

        // The styled attributes must be recycled after reading; the finally block does this even
        // if a read throws.
        val textAttributes = context.theme.obtainStyledAttributes(set, R.styleable.InfoViewRowComponent, 0, 0)
        try {
            // These assignments go through the setters, so each one refreshes both text views.
            labelText = textAttributes.getString(R.styleable.InfoViewRowComponent_labelText)
            valueText = textAttributes.getString(R.styleable.InfoViewRowComponent_valueText)
        } finally {
            textAttributes.recycle()
        }
    }

    fun updateRowText() {
        labelText?.let {
            findViewById<TypefaceTextView>(R.id.tv_label).text = it
        }

        valueText?.let {
            findViewById<TypefaceTextView>(R.id.tv_value).text = it
        }
    }
}
