/*
 * Inflates a header with three icon slots and three text slots (left, middle, right) and fills
 * them from the BottomIconsHeader XML attributes. Icon attributes are resource ids turned into
 * bitmaps through loadBitmap, and text attributes are plain strings. All six values are read while
 * the TypedArray is open, then applied through initIconsValue and initTextValue, which callers can
 * also use later to change the slots.
 */
package fi.elrinix.view.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView

class BottomIconsHeader : Component {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context?, set: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.bottom_icons_header, this, true)

        // Without an attribute set, nothing is applied beyond the inflated layout.
        if (set == null) {
            return
        }

        val styleSet = context!!.theme.obtainStyledAttributes(set, R.styleable.BottomIconsHeader, 0, 0)

        val leftIconValue: Bitmap?
        val middleIconValue: Bitmap?
        val rightIconValue: Bitmap?

        val leftTextValue: String?
        val middleTextValue: String?
        val rightTextValue: String?
        try {

            // Each icon attribute falls back to unsetValue when it is absent, and that id is
            // passed to loadBitmap unchanged.
            val leftIconValueResourceId = styleSet.getResourceId(R.styleable.BottomIconsHeader_left_icon, unsetValue)
            leftIconValue = loadBitmap(leftIconValueResourceId)
            val middleIconValueResourceId = styleSet.getResourceId(R.styleable.BottomIconsHeader_middle_icon, unsetValue)
            middleIconValue = loadBitmap(middleIconValueResourceId)
            val rightIconValueResourceId = styleSet.getResourceId(R.styleable.BottomIconsHeader_right_icon, unsetValue)
            rightIconValue = loadBitmap(rightIconValueResourceId)
            leftTextValue = styleSet.getString(R.styleable.BottomIconsHeader_left_text)
            middleTextValue = styleSet.getString(R.styleable.BottomIconsHeader_middle_text)
            rightTextValue = styleSet.getString(R.styleable.BottomIconsHeader_right_text)

        } finally {
            // Recycled in finally so the TypedArray is released even if a read or loadBitmap
            // throws. Every value needed afterwards is already held in a local.
            styleSet.recycle()
        }
        initIconsValue(leftIconValue, middleIconValue, rightIconValue)
        initTextValue(leftTextValue, middleTextValue, rightTextValue)
    }

    fun initIconsValue(leftIconValue: Bitmap?, middleIconValue: Bitmap?, rightIconValue: Bitmap?){
        // Null arguments are skipped rather than cleared, so an unset slot keeps the image the
        // layout gives it. initTextValue treats null texts the same way.
        if(leftIconValue != null){
            (findViewById<ImageView>(R.id.left_icon)).setImageBitmap(leftIconValue)
        }
        if(middleIconValue != null){
            (findViewById<ImageView>(R.id.middle_icon)).setImageBitmap(middleIconValue)
        }
        if(rightIconValue != null){
            (findViewById<ImageView>(R.id.right_icon)).setImageBitmap(rightIconValue)
        }
    }

    fun initTextValue(leftText: String?, middleText: String?, rightText: String?){
        if(leftText != null){
            (findViewById<TypefaceTextView>(R.id.left_textview)).text = leftText
        }
        if(middleText != null){
            (findViewById<TypefaceTextView>(R.id.middle_textview)).text = middleText
        }
        if(rightText != null){
            (findViewById<TypefaceTextView>(R.id.right_textview)).text = rightText
        }
    }

}
