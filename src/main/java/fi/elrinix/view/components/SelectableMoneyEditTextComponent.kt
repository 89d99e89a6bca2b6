/*
 * Formats a money field as it is typed and passes the amount on to a listener in plain form. The
 * layout is inflated first. Styled attributes then set the text size, the currency symbol and
 * touch forwarding. A text watcher then rewrites each edit: it groups the integer part, keeps the
 * typed decimals, caps the length and moves the cursor. Between edits the watcher keeps the last
 * accepted text and its space count, which it uses to restore the text or to shift the cursor.
 */
package fi.elrinix.view.components

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import androidx.core.content.res.ResourcesCompat

import fi.elrinix.R
import fi.elrinix.util.CountryAttributesUtil

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import kotlinx.android.synthetic.main.selectable_money_edittext.view.*

class SelectableMoneyEditTextComponent : Component {

    // Called on each touch of the money field, before the field handles the touch itself.
    interface SelectableMoneyEditTextComponentOnTouchListener {
        fun onTouch()
    }

    interface SelectableMoneyEditTextComponentListener {
        fun onSelectableMoneyEditTextComponentTextChanged(text: String)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    // Size in pixels; Integer.MIN_VALUE means the attribute was absent.
    private var textSize = 0
    var touchListener: SelectableMoneyEditTextComponentOnTouchListener? = null
    var listener: SelectableMoneyEditTextComponentListener? = null

    // Inflation must come first, because both later steps use the inflated views.
    override fun initAttributes(context: Context, set: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.selectable_money_edittext, this, true)
        initAttrs(set)
        initTextWatcher()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Without attributes, neither the currency symbol nor the touch forwarding below is set
        // up.
        if (attrs == null)
            return

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.EditTextWithHintComponent, 0, 0)

        try {
            textSize = a.getDimensionPixelSize(R.styleable.EditTextWithHintComponent_android_textSize, Integer.MIN_VALUE)
        } finally {
            a.recycle()
        }

        if (textSize != Integer.MIN_VALUE) {
            et_money!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        val currencyTextView = tv_currency
        currencyTextView!!.text = "€"

        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // its cursor.
        et_money!!.setOnTouchListener { v, event ->
            if (touchListener != null)
                touchListener!!.onTouch()

            false
        }
    }

    // Drops the grouping spaces and turns the comma into a dot, so a shown "1 234,50" is returned
    // as "1234.50".
    var amountForBackend: String = ""
        get() {
            var valueString = et_money?.text.toString().trim()
            valueString = valueString.replace(" ", "")
            valueString = valueString.replace(",", ".")
            return valueString
        }

    private fun initTextWatcher() {
        setTextColors(null)

        et_money!!.filters = arrayOf<InputFilter>(SelectableMoneyComponentInputFilter(9, 2))

        et_money!!.addTextChangedListener(object : TextWatcher {
            internal var last = ""
            internal var lastSpaceCount = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setTextColors(s)
                // The watcher is detached while it rewrites the text, because setText would
                // otherwise call it again; each exit path below attaches it again.
                et_money!!.removeTextChangedListener(this)

                try {
                    var curlen = 0

                    val originalString = s.toString()

                    val originalStringReplaced = originalString.replace(".", ",")

                    // A lone dot becomes a comma, with the cursor after it, and parsing is
                    // skipped.
                    if (originalString.trim() == ".") {
                        et_money!!.setText(originalString.replace(".", ","))
                        et_money!!.setSelection(et_money!!.text.length)
                        et_money!!.addTextChangedListener(this)
                        return
                    }
                    var endsWithComma = false


                    // Input such as ",5" is shown as "0,5", and this flag later puts the cursor at
                    // 3, just after the digit.
                    if (originalString.trim().startsWith(",")) {
                        endsWithComma = true
                    }

                    // Throws NumberFormatException for text that is not a number, such as an empty
                    // field; the catch below handles that.
                    val theRealNumberString = originalString.replace(" ", "").replace(",", ".").toDouble()

                    var decimals = ""
                    var hasDecimals = false

                    // Decimals keep their comma and are copied as typed, so "1234,5" keeps ",5".
                    if (originalStringReplaced.contains(",")) {
                        val index = originalStringReplaced.lastIndexOf(",")

                        decimals = originalStringReplaced.substring(index)
                        hasDecimals = true
                    }

                    val formatter = DecimalFormatSymbols.getInstance()
                    formatter.groupingSeparator = CountryAttributesUtil.getGroupingSeparator()
                    formatter.decimalSeparator = CountryAttributesUtil.getDecimalSeparator()

                    val f = DecimalFormat("#,###,###,###", formatter)

                    // toInt drops the fraction, so for 1234.5 only 1234 is grouped in threes; the
                    // typed decimals are appended afterwards.
                    val pre = theRealNumberString.toInt()

                    var formattedString = f.format(pre)
                    val countingString = formattedString.toCharArray()

                    var spaceCount = 0

                    // Spaces are the grouping marks when the separator is a space. Comparing their
                    // count with the previous count shows whether a mark appeared or vanished.
                    for (i in countingString.indices) {
                        if (countingString[i] == ' ') {
                            spaceCount += 1
                        }
                    }


                    if (hasDecimals) {
                        formattedString += decimals
                    }

                    formattedString = formattedString.replace(".", ",")


                    var beforeComma = formattedString

                    if (formattedString.contains(",")) {
                        val indexOfComma = formattedString.indexOf(",")

                        val start = 0

                        beforeComma = formattedString.substring(start, indexOfComma)
                    }

                    // Grouping marks count toward the limit: "1 234 567" (9 characters) passes,
                    // while "12 345 678" (10) is rejected.
                    curlen = beforeComma.length

                    // Read before setText, because setText moves the selection.
                    val cursor = et_money!!.selectionStart

                    if (curlen > 9) {
                        // Restores the last accepted text and steps the cursor back over the
                        // rejected character; like the lone-dot path, this returns without
                        // notifying the listener.
                        et_money!!.setText(last)
                        et_money!!.setSelection(cursor - 1)
                        et_money!!.addTextChangedListener(this)
                        return
                    }

                    et_money!!.setText(formattedString)

                    // With a space separator, typing "4" after "123" gives "1 234", one space more
                    // than before, so the cursor moves from 4 to 5; one space fewer moves it back
                    // by one.
                    if (endsWithComma) {
                        et_money!!.setSelection(3)
                    } else if (lastSpaceCount == spaceCount) {
                        if (et_money!!.text.length < cursor) {
                            et_money!!.setSelection(et_money!!.text.length)
                        } else {
                            et_money!!.setSelection(cursor)
                        }
                    } else if (lastSpaceCount < spaceCount) {
                        //Manual space add, increase cursor by one

                        et_money!!.setSelection(cursor + 1)
                    } else {
                        //Delete manual space

                        if (cursor == 0) {
                            et_money!!.setSelection(cursor)
                        } else {
                            et_money!!.setSelection(cursor - 1)
                        }
                    }

                    last = et_money!!.text.toString()
                    lastSpaceCount = spaceCount
                } catch (nfe: NumberFormatException) {
                    // Input that is not a number yet is left as typed
                    if (s.isNullOrBlank()) {
                        // Clearing the field resets the remembered state, so the next number
                        // starts from nothing.
                        last = ""
                        lastSpaceCount = 0
                    }
                }

                et_money!!.addTextChangedListener(this)

                // Sent after every edit that reaches this point, unparsable ones included.
                listener?.onSelectableMoneyEditTextComponentTextChanged(amountForBackend)
            }
        })

    }

    // The field and the currency label are deepBlue when there is text, and subRead when the text
    // is empty or null.
    private fun setTextColors(s: Editable?) {
        var hasText = true

        if (s == null || s.isEmpty()) {
            hasText = false
        }

        et_money!!.setTextColor(ResourcesCompat.getColor(resources, if (hasText) R.color.deepBlue else R.color.subRead, null))
        tv_currency!!.setTextColor(ResourcesCompat.getColor(resources, if (hasText) R.color.deepBlue else R.color.subRead, null))
    }
}
