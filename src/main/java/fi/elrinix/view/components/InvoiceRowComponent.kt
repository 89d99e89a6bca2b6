/*
 * Row view inflated from invoice_row, with an icon and four text labels: top, top right, middle
 * and bottom. Each setter takes optional arguments and applies only the ones that are not null. A
 * caller can therefore change a label's color without touching its text, or the other way round.
 */
package fi.elrinix.view.components

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.content.ContextCompat

import fi.elrinix.R

import kotlinx.android.synthetic.main.invoice_row.view.*

class InvoiceRowComponent(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : Component(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context?) : this(context, null, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    override fun initAttributes(context: Context?, attrs: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.invoice_row, this, true)
    }

    // icon is a drawable resource set as the image; iconBg is a drawable resource resolved through
    // the given activity and set as the icon's background.
    fun setIconAttributes(activity: Activity, icon: Int? = null, iconBg: Int? = null) {

        icon?.let { iv_icon.setImageResource(it) }
        iconBg?.let {
            iv_icon.background = ContextCompat.getDrawable(activity, it)
        }
    }

    // All four text setters follow the same pattern: a null argument keeps the label's current
    // value, so setTopTextAttributes(color = c) only recolors the top label.
    fun setTopTextAttributes(topText: String? = null, color: Int? = null) {
        topText?.let { tv_top_text?.text = it }
        color?.let { tv_top_text.setTextColor(it) }
    }

    fun setTopRightTextAttributes(topRightText: String? = null, color: Int? = null) {
        topRightText?.let { tv_top_right_text?.text = it }
        color?.let { tv_top_right_text.setTextColor(it) }
    }

    fun setMiddleTextAttributes(middleText: String? = null, color: Int? = null) {
        middleText?.let { tv_middle_text?.text = it }
        color?.let { tv_middle_text.setTextColor(it) }
    }

    fun setBottomTextAttributes(bottomText: String? = null, color: Int? = null) {
        bottomText?.let { tv_bottom_text?.text = it }
        color?.let { tv_bottom_text.setTextColor(it) }
    }
}
