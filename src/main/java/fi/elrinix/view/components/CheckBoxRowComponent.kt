/*
 * Inflates a checkbox-plus-label row and sets the label's text and optional pixel size from the
 * CheckBoxRowComponent XML attributes. isChecked and isCbClickable pass straight through to the
 * inflated checkbox.
 */
package fi.elrinix.view.components

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView
import kotlinx.android.synthetic.main.check_box_row_component.view.*

class CheckBoxRowComponent : Component {
    // The getter always reads the checkbox, so the backing field only remembers the last value
    // written and never overrides what the widget reports.
    var isChecked: Boolean = false
        get() = cb_confirm.isChecked
        set(value) {
            field = value
            cb_confirm.isChecked = field
        }
    var checkBox: CheckBox? = cb_confirm
    var textView: TextView? = tv_text
    var isCbClickable: Boolean = true
        get() = cb_confirm.isClickable
        set(value) {
            field = value
            cb_confirm.isClickable = field
        }
    constructor(context: Context?): this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?): this(context, attributeSet, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context?, set: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.check_box_row_component, this, true)

        if (set == null) {
            return
        }

        val styleSet = context!!.theme.obtainStyledAttributes(set, R.styleable.CheckBoxRowComponent, 0, 0)

        val textValue: String?
        val sizeValue: Int
        try {
            textValue = styleSet.getString(R.styleable.CheckBoxRowComponent_tv_value)
            // Int.MIN_VALUE marks a missing tv_size. Any real dimension is applied below as raw
            // pixels, e.g. 14sp resolved to 42px at 3x density and default font scale.
            sizeValue = styleSet.getDimensionPixelSize(R.styleable.CheckBoxRowComponent_tv_size, Int.MIN_VALUE)
        } finally {
            styleSet.recycle()
        }

        var tvText = findViewById<TypefaceTextView>(R.id.tv_text)
        if (tvText != null) {
            // A missing tv_value gives an empty label rather than keeping the layout's text.
            tvText.text = textValue ?: ""
            if (sizeValue !=  Int.MIN_VALUE) {
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue.toFloat())
            }
        }
    }
}
