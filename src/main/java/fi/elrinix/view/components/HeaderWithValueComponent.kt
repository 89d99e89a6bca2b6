/*
 * Compound view that shows a header label above a value label, both inflated from
 * component_header_with_value. initAttributes reads the XML attributes once and passes them to
 * initHeader and initValue, which apply them to the labels. Integer.MIN_VALUE marks a header
 * gravity or value text size that was not given in XML. The pixel size read there is kept in
 * valueTextSize and reused by setValueText, which resets the label to that size before each new
 * text and then lets uniform auto-sizing shrink it. A blocked overlay can be shown or hidden and
 * given a click action.
 */
package fi.elrinix.view.components

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import fi.elrinix.R

import kotlinx.android.synthetic.main.component_header_with_value.view.*

class HeaderWithValueComponent(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : Component(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context?) : this(context, null, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    // Largest value text size in pixels, from headerValueTextSize; when it is null or
    // Integer.MIN_VALUE, setValueText skips resizing and leaves auto-sizing switched off.
    var valueTextSize: Int? = null

    override fun initAttributes(context: Context?, attrs: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.component_header_with_value,
            this,
            true
        )

        if (attrs != null) {
            // The styled array is recycled in the finally block so it is released even if a read
            // throws. A missing gravity or size comes back as Integer.MIN_VALUE, and a missing
            // color falls back to blue_deep.
            val values = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.HeaderWithValueComponent,
                0, 0
            )
            val headerText: String?
            val headerTextGravity: Int
            val valueText: String?
            val valueTextColor: Int
            try {
                headerText = values.getString(R.styleable.HeaderWithValueComponent_headerText)
                headerTextGravity = values.getInt(R.styleable.HeaderWithValueComponent_headerTextGravity, Integer.MIN_VALUE)
                valueText = values.getString(R.styleable.HeaderWithValueComponent_headerValueText)
                valueTextSize = values.getDimensionPixelSize(R.styleable.HeaderWithValueComponent_headerValueTextSize, Integer.MIN_VALUE)
                valueTextColor = values.getColor(R.styleable.HeaderWithValueComponent_headerValueTextColor, ContextCompat.getColor(context, R.color.blue_deep))
            } finally {
                values.recycle()
            }
            initHeader(headerText, headerTextGravity)
            initValue(valueText, valueTextColor, valueTextSize)
        }
    }

    private fun initValue(valueText: String?, valueTextColor: Int?, valueTextSize: Int?) {
        // The XML text, size and color are applied only when a size attribute was given;
        // auto-sizing with default bounds is turned on in both cases.
        if (valueTextSize != Integer.MIN_VALUE) {
            tv_component_value.text = valueText
            valueTextSize?.let {
                tv_component_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            valueTextColor?.let {
                tv_component_value.setTextColor(it)
            }
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tv_component_value,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
    }

    private fun initHeader(headerText: String?, headerTextGravity: Int) {
        tv_component_header.text = headerText
        // The gravity is applied only when the attribute was present, so the layout's own gravity
        // stays otherwise.
        if (headerTextGravity != Integer.MIN_VALUE) {
            tv_component_header.gravity = headerTextGravity
        }
    }

    fun setHeaderText(headerText: String?) {
        tv_component_header.text = headerText
    }

    fun setValueText(valueText: String?) {
        // Auto-sizing is switched off and the label is reset to full size first, so the new text
        // is measured from the configured size, not from a size shrunk for the previous text.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tv_component_value,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
        )
        valueTextSize?.takeIf { it != Integer.MIN_VALUE }?.let {
            tv_component_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
        tv_component_value.text = valueText
        // Auto-sizing is turned back on after the label has been laid out, with bounds from 1 px
        // up to the configured size in 1 px steps; for example, valueTextSize 48 lets the text
        // shrink to any size from 1 to 48 px.
        tv_component_value.post {
            valueTextSize?.takeIf { it != Integer.MIN_VALUE }?.let {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    tv_component_value,
                    1,
                    it,
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
            }
        }
    }

    fun setIsBlocked(isBlocked: Boolean) {
        // Because of the safe call, nothing happens if container_credit_blocked is not found.
        container_credit_blocked?.visibility = if (isBlocked) View.VISIBLE else View.GONE
    }

    fun setBlockedAction(action: () -> Unit) {
        container_credit_blocked?.setOnClickListener { action() }
    }
}
