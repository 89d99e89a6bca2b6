/*
 * A custom Component that inflates a bullet-point layout into itself and shows a label. The label
 * comes from the android:text attribute when the view is built from XML, or from setText when
 * called in code. Both paths end in setText, which looks up tv_bullet_label and writes the text.
 */
package fi.elrinix.view.components

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView

class TextViewWithBulletComponent : Component {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The layout is inflated before the attrs check, so tv_bullet_label exists for views created
     * in code without attributes too.
     */
    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.component_textview_with_bullet, this, true)
        if (attrs == null) return
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TextViewWithBulletComponent, 0, 0)
        a.run {
            // The TypedArray is recycled in finally even if getString throws. The string is read
            // out before recycling because the array cannot be used afterwards.
            val text = try {
                getString(R.styleable.TextViewWithBulletComponent_android_text)
            } finally {
                recycle()
            }
            setText(text)
        }
    }

    fun setText(text: String?) {
        // A null text leaves the label's current text unchanged rather than clearing it, for
        // example when android:text is absent from the XML.
        if (text != null) {
            val tv_label: TypefaceTextView = findViewById(R.id.tv_bullet_label)
            tv_label.text = text
        }
    }
}
