/*
 * A compound view for one citizenship row. It shows a hint row until a country name is set, then
 * the country row, plus a remove button that can be hidden. Clicks on either row or on the button
 * go to the listener with this view's countryPosition, so a host holding several selectors can
 * tell which one fired. The values can come from XML attributes when the view is inflated, or be
 * set later in code.
 */
package fi.elrinix.signup.purposeofloan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import fi.elrinix.R
import fi.elrinix.view.components.Component
import kotlinx.android.synthetic.main.component_citizenship_selector.view.*

class CitizenshipSelector : Component {

    // Both callbacks receive countryPosition, not the country name.
    interface CitizenshipListener {
        fun onSearchCountryClicked(id: String)
        fun onRemoveViewClicked(id: String)
    }

    // Filled from the countryId attribute or set by the host. It must be non-null before any click
    // arrives, because every click handler dereferences it with !!.
    var countryPosition: String? = null

    // The text is always written. Only a non-blank value swaps the hint row for the country row,
    // and a later blank or null value leaves both rows as they were.
    var selectedCountry: String? = null
        set(value) {
            field = value
            tv_citizenship_country.setText(value)
            if (!value.isNullOrBlank()) {
                ll_citizenship.visibility = View.VISIBLE
                ll_citizenship_initial_hint.visibility = View.GONE
            }
        }

    var isDeletable: Boolean = true
        set(value) {
            field = value
            // The safe call keeps the setter from failing if the button view cannot be found.
            btn_remove_citizenship?.visibility = if (value) View.VISIBLE else View.GONE
        }

    var listener: CitizenshipListener? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // Inflation comes first because the click wiring and the property setters below look up views
    // from the inflated layout.
    override fun initAttributes(context: Context?, attrs: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.component_citizenship_selector, this, true)

        ll_citizenship_initial_hint.setOnClickListener {
            listener?.onSearchCountryClicked(countryPosition!!)
        }

        ll_citizenship.setOnClickListener {
            listener?.onSearchCountryClicked(countryPosition!!)
        }

        btn_remove_citizenship.setOnClickListener {
            listener?.onRemoveViewClicked(countryPosition!!)
        }

        // With no attributes, every field keeps its initial value: no country, deletable, no
        // position.
        attrs?.let {
            val styledAttributes =
                context!!.theme.obtainStyledAttributes(it, R.styleable.CitizenshipSelector, 0, 0)

            try {
                selectedCountry = styledAttributes.getString(R.styleable.CitizenshipSelector_selectedCountry)
                // Without the attribute, the remove button stays visible.
                isDeletable =
                    styledAttributes.getBoolean(R.styleable.CitizenshipSelector_deletable, true)
                countryPosition = styledAttributes.getString(R.styleable.CitizenshipSelector_countryId)
            } finally {
                // Recycled in finally so the typed array is released even if a read throws.
                styledAttributes.recycle()
            }
        }

    }
}
