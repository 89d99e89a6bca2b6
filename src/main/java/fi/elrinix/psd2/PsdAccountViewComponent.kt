/*
 * An account panel showing an IBAN and three optional action items: view balance, view account and
 * get account details. Each property setter reruns updateComponent, which writes the IBAN and sets
 * each item to VISIBLE or GONE. initAttributes inflates the layout first, then either fills the
 * properties from XML or hides all three items when no attributes are given.
 */
package fi.elrinix.psd2

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.Component
import fi.elrinix.view.components.TextViewWithBulletComponent

class PsdAccountViewComponent: Component {

    var iban: String? = null
        set(value) {
            field = value
            updateComponent()
        }

    /**
     * Null means undecided: updateComponent leaves the item's visibility untouched until true or
     * false arrives.
     */
    var isBalanceVisible: Boolean? = null
        set(value) {
            field = value
            updateComponent()
        }

    var isAccountVisible: Boolean? = null
        set(value) {
            field = value
            updateComponent()
        }

    var isAccountDetailsVisible: Boolean? = null
        set(value) {
            field = value
            updateComponent()
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Each field is applied only when non-null, so setting one property re-applies every other
     * non-null one. For example, with iban set and isBalanceVisible false, setting
     * isAccountVisible true rewrites the IBAN, hides the balance item and shows the account item.
     */
    private fun updateComponent() {
        iban?.let {
            findViewById<TypefaceTextView>(R.id.tv_iban).text = it
        }

        isBalanceVisible?.let {
            findViewById<TextViewWithBulletComponent>(R.id.btn_view_balance).visibility = if (it) View.VISIBLE else View.GONE
        }

        isAccountVisible?.let {
            findViewById<TextViewWithBulletComponent>(R.id.btn_view_account).visibility = if (it) View.VISIBLE else View.GONE
        }

        isAccountDetailsVisible?.let {
            findViewById<TextViewWithBulletComponent>(R.id.btn_get_account_details).visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun initAttributes(context: Context, set: AttributeSet?) {
        // Inflation comes before any property is set, because the setters look up child views in
        // this layout.
        val inflater : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_psd_account_view, this, true)

        // Without attributes no IBAN is set and all three items are hidden, matching the false
        // defaults used when the attributes omit them.
        if (set == null) {
            isBalanceVisible = false
            isAccountVisible = false
            isAccountDetailsVisible = false
            return
        }

        val textAttributes = context.theme.obtainStyledAttributes(set, R.styleable.PsdAccountViewComponent, 0, 0)
        try {
            iban = textAttributes.getString(R.styleable.PsdAccountViewComponent_iban)
            isBalanceVisible = textAttributes.getBoolean(R.styleable.PsdAccountViewComponent_isBalanceVisible, false)
            isAccountVisible = textAttributes.getBoolean(R.styleable.PsdAccountViewComponent_isAccountVisible, false)
            isAccountDetailsVisible = textAttributes.getBoolean(R.styleable.PsdAccountViewComponent_isAccountDetailsVisible, false)
        } finally {
            textAttributes.recycle()
        }

    }
}
