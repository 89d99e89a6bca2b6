/*
 * A consent list row that inflates its layout into itself and has setters for the consent date and
 * provider name texts.
 */
package fi.elrinix.psd2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import fi.elrinix.R
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.Component

class PsdConsentRowComponent : Component {

    constructor(context: Context?) : this(context, null)
    /**
     * Both shorter constructors pass zero for the style attribute and the style resource.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context?, set: AttributeSet?) {
        val inflater : LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_consent_row, this, true)
    }

    /**
     * Null, including the default, leaves the current text unchanged. The safe call also skips the
     * write if the view is not found.
     */
    fun setConsentDate(consentDate: String? = null) {
        consentDate?.let {
            findViewById<TypefaceTextView>(R.id.tv_consent_date)?.text = it
        }
    }

    fun setProviderText(providerName: String? = null) {
        providerName?.let {
            findViewById<TypefaceTextView>(R.id.tv_provider_name)?.text = it
        }
    }
}
