/*
 * Shows a label and a value as a vertical row inside a transaction detail screen. The row inflates
 * its layout into itself, reads optional tr_label and tr_value XML attributes, and writes them
 * into two text views. Assigning labelText or valueText in code pushes the new text into the same
 * views at once.
 */
package fi.elrinix.transaction

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.Component

class TransactionDetailsVerticalInfoRowComponent : Component {
    /**
     * Both setters re-render the row, and a null value leaves the text already shown in place
     * rather than clearing it.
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
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int, defStyleRes: Int)
            : super(context, attributeSet, defStyle, defStyleRes)

    /**
     * Inflates the row layout into this view and then copies tr_label and tr_value from XML into
     * the two properties, whose setters already update the views.
     */
    override fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_transaction_detail_vertical_info_row, this, true)
        // The layout is inflated before this check, so a row built without attributes has its
        // child views too.
        if (attributeSet == null) {
            return
        }

        val ta = context.theme.obtainStyledAttributes(attributeSet,
                R.styleable.TransactionDetailsVerticalInfoRowComponent, 0, 0)

        // Recycling in finally returns the TypedArray even when reading a string throws.
        try {
            labelText = ta.getString(R.styleable.TransactionDetailsVerticalInfoRowComponent_tr_label)
            valueText = ta.getString(R.styleable.TransactionDetailsVerticalInfoRowComponent_tr_value)
        } finally {
            ta.recycle()
        }

        updateRowText()
    }

    /**
     * Finds tv_label and tv_value by id, so the layout must be inflated before either property is
     * set. Each view is written only when its text is non-null.
     */
    private fun updateRowText() {
        labelText?.let {
            findViewById<TypefaceTextView>(R.id.tv_label).text = it
        }
        valueText?.let {
            findViewById<TypefaceTextView>(R.id.tv_value).text = it
        }
    }
}
