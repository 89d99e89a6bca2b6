/*
 * An icon-with-caption view that inflates transaction_details_icon into itself. When built from
 * XML, it fills iv_icon and tv_icon from the detailsImage and android:title attributes. setIcon
 * and setText later change the same two children, so they depend on initAttributes having inflated
 * the layout first. Images on both paths go through the inherited loadBitmap.
 */
package fi.elrinix.view.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView

class TransactionDetailsIcon : Component {
    constructor(context: Context?) : this(context, null, 0, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val inflater: LayoutInflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.transaction_details_icon, this, true)

        // Without attributes, the freshly inflated children keep their layout defaults.
        attrs ?: return
        // These are vars declared outside the run block, so their values can still be applied
        // after the TypedArray has been recycled.
        var image: Bitmap? = null
        var title: String? = null
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TransactionDetailsIcon, 0, 0)
        a.run {
            try {
                // unsetValue is what loadBitmap receives when the attribute is absent.
                image = loadBitmap(getResourceId(R.styleable.TransactionDetailsIcon_detailsImage, unsetValue))
                title = getString(R.styleable.TransactionDetailsIcon_android_title)
            } finally {
                recycle()
            }
        }

        // A null bitmap or a missing title leaves that child as the layout inflated it.
        image?.run {
            val iv_icon: ImageView = findViewById(R.id.iv_icon)
            iv_icon.setImageBitmap(this)
        }

        title?.run {
            val tv_icon: TypefaceTextView = findViewById(R.id.tv_icon)
            tv_icon.text = this
        }

    }

    /**
     * icon goes straight to loadBitmap, the same call that receives the detailsImage resource id
     * during inflation.
     */
    fun setIcon(icon: Int) {
        val iv_icon: ImageView = findViewById(R.id.iv_icon)
        iv_icon.setImageBitmap(loadBitmap(icon))
    }

    fun setText(text: String) {
        val tv_icon: TypefaceTextView = findViewById(R.id.tv_icon)
        tv_icon.text = text
    }
}
