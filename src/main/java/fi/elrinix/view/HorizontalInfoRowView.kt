/*
 * Inflates a two-text row layout into this Component and fills its left and right text views from
 * the left_text and right_text XML attributes. setLeftText and setRightText can replace either
 * text later at runtime.
 */
package fi.elrinix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import fi.elrinix.R
import fi.elrinix.view.components.Component
import kotlinx.android.synthetic.main.component_horizontal_info_row.view.*

class HorizontalInfoRowView : Component {

    var valueTextSize: Int? = null

    constructor(context: Context?): this(context, null)

    constructor(context: Context?, attributeSet: AttributeSet?): this(context, attributeSet, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context?, set: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.component_horizontal_info_row, this, true)

        // When the view is built from code with no attribute set, the row keeps whatever text the
        // layout itself declares.
        if (set == null) {
            return
        }

        val styleSet = context!!.theme.obtainStyledAttributes(set, R.styleable.HorizontalInfoRowView, 0, 0)

        val leftText: String?
        val rightText: String?
        try {
            leftText = styleSet.getString(R.styleable.HorizontalInfoRowView_left_text)
            rightText = styleSet.getString(R.styleable.HorizontalInfoRowView_right_text)
        } finally {
            styleSet.recycle()
        }

        // Both setters run even when an attribute was absent, so a null value here replaces the
        // layout's text with an empty one.
        setLeftText(leftText)
        setRightText(rightText)
    }

    fun setLeftText(leftText: String?) {
        tv_left.text = leftText
    }

    fun setRightText(rightText: String?) {
        tv_right.text = rightText
    }
}
