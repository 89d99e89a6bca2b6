/*
 * Builds a search toolbar from an inflated layout that holds a SearchView, left and right icons
 * and a submit label, and styles these from XML attributes. While initializing, it looks up the
 * search view and its inner text field, then reads each styled attribute into a nullable value,
 * leaving absent ones null. The init methods apply only non-null values, so layout defaults
 * survive and callers can restyle parts later through the same public methods.
 */
package fi.elrinix.view.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import fi.elrinix.R

import kotlinx.android.synthetic.main.simple_search_toolbar.view.*

class SimpleSearchToolbar : Component {

    // Both are assigned in initAttributes; reading them before that throws.
    lateinit var searchView: SearchView
    lateinit var searchEditText: EditText

    constructor(context: Context?) : this(context, null, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initAttributes(context: Context?, set: AttributeSet?) {
        val inflater = context?.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.simple_search_toolbar, this, true)

        searchView = findViewById<View>(com.ipfdigital.creditea.fi.mw.R.id.search_view) as SearchView
        // The text field lives inside the SearchView's own hierarchy, so it is looked up from
        // searchView rather than from this component.
        searchEditText = searchView.findViewById<View>(R.id.search_src_text) as EditText

        // Without attributes the layout defaults stay as they are.
        if (set == null) return

        var leftIconValue: Bitmap? = null
        var rightIconValue: Bitmap? = null

        var searchHintValue: String? = null
        var searchTextColor: Int? = null
        var searchTextHintColor: Int? = null
        var searchCursorColor: Int? = null

        var submitText: String? = null
        var submitTextColor: Int? = null

        val a = context!!.theme.obtainStyledAttributes(
                set,
                R.styleable.SimpleSearchToolbar,
                0,
                0)

        try {
            // An absent icon falls back to unsetValue, which is handed to loadBitmap like any
            // other resource id.
            val leftIconResId = a.getResourceId(
                    R.styleable.SimpleSearchToolbar_leftIcon,
                    unsetValue)

            leftIconValue = loadBitmap(leftIconResId)

            val rightIconResId = a.getResourceId(
                    R.styleable.SimpleSearchToolbar_rightIcon,
                    unsetValue)

            rightIconValue = loadBitmap(rightIconResId)

            submitText = a.getString(
                    R.styleable.SimpleSearchToolbar_submitText)

            // Integer.MIN_VALUE marks an absent color, and takeIf turns it into null so the init
            // methods skip it.
            submitTextColor = a.getInteger(
                    R.styleable.SimpleSearchToolbar_submitTextColor,
                    Integer.MIN_VALUE).takeIf { it != Integer.MIN_VALUE }

            searchTextColor = a.getInteger(
                    R.styleable.SimpleSearchToolbar_searchTextColor,
                    Integer.MIN_VALUE).takeIf { it != Integer.MIN_VALUE }

            searchHintValue = a.getString(
                    R.styleable.SimpleSearchToolbar_searchTextHint)

            searchTextHintColor = a.getInteger(
                    R.styleable.SimpleSearchToolbar_searchTextHintColor,
                    Integer.MIN_VALUE).takeIf { it != Integer.MIN_VALUE }

            searchCursorColor = a.getInteger(
                    R.styleable.SimpleSearchToolbar_searchCursorColor,
                    Integer.MIN_VALUE).takeIf { it != Integer.MIN_VALUE }
        } finally {
            // Recycling in finally releases the typed array even if a read throws; the values are
            // applied only after this point.
            a.recycle()
        }

        initLeftIconImage(leftIconValue)
        initRightIconImage(rightIconValue)
        initSubmitTextValues(submitText, submitTextColor)
        initSearchViewValues(searchHintValue, searchTextColor, searchTextHintColor, searchCursorColor)
    }

    // Keeps the layout's image when the bitmap is null; initRightIconImage follows the same rule.
    fun initLeftIconImage(iconValue: Bitmap?) {
        iconValue?.let {
            iv_left_icon.setImageBitmap(iconValue)
        }
    }

    fun initRightIconImage(iconValue: Bitmap?) {
        iconValue?.let {
            iv_right_icon.setImageBitmap(iconValue)
        }
    }

    // Each argument is applied only when it is non-null, so passing null keeps the current look of
    // that part.
    fun initSearchViewValues(searchTextHint : String?, searchTextColor : Int?, searchTextHintColor : Int?, searchCursorColor : Int?) {
        searchTextHint?.let {
            searchEditText.hint = searchTextHint
        }

        searchTextColor?.let {
            searchEditText.setTextColor(searchTextColor)
        }
        searchTextHintColor?.let {
            searchEditText.setHintTextColor(searchTextHintColor)
        }

        searchCursorColor?.let {
            // The cursor resource is set through reflection on a private TextView field. The color
            // passed in only decides whether this runs, because the field always receives
            // R.color.contentText.
            val searchTextView = searchView.findViewById<View>(R.id.search_src_text) as AutoCompleteTextView
            try {
                val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                f.isAccessible = true
                f.set(searchTextView, R.color.contentText)
            } catch (ignore: Exception) {
                // The cursor drawable field is not reachable; the default cursor stays
            }
        }
    }

    // A null text or color leaves the submit label as it was laid out.
    fun initSubmitTextValues(submitText : String?, submitTextColor : Int?) {
        submitText?.let {
            submit_textview.text = submitText
        }

        submitTextColor?.let {
            submit_textview.setTextColor(submitTextColor)
        }
    }

    // Has the same effect as the searchTextHint attribute, for use after construction.
    fun setHintText(string: String) {
        searchEditText.hint = string
    }


}
