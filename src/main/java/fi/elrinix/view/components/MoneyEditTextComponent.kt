/*
 * Wraps an editable amount field and a read-only text view that shows the typed amount formatted
 * with a currency symbol. initAttributes inflates the layout, installs the text watcher and then
 * applies the XML attributes, so any initial text already passes through the watcher. On each edit
 * the watcher reports the text to listener with commas turned into dots, recolours the display,
 * normalises a leading separator or zero, and refreshes the formatted display. The watcher's
 * textHadPoint flag links onTextChanged to the afterTextChanged call that follows it.
 */
package fi.elrinix.view.components

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import fi.elrinix.R
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceEditText
import fi.elrinix.view.TypefaceTextView
import java.math.BigDecimal
import java.text.DecimalFormatSymbols

class MoneyEditTextComponent : Component {

    var listener: MoneyEditTextComponentTextChangeListener? = null
    var touchListener: MoneyEditTextComponentEditTextOnTouchListener? = null

    private var maxLines: Int = 0

    private var initialText: String? = null
    private var imeOptions: Int = 0
    private var maxLength: Int = 0

    private var inputType: Int = 0

    private var textSize: Int = 0

    private var hint: String? = null

    private lateinit var currencySymbol: String

    interface MoneyEditTextComponentTextChangeListener {
        fun onMoneyEditTextComponentTextChanged(text: String)
    }

    interface MoneyEditTextComponentEditTextOnTouchListener {
        fun onTouch()

    }

    /**
     * Reads back with every ',' replaced by '.', so callers see one separator whatever the
     * keyboard produced.
     */
    var text: String
        get() = etAmount.text.toString().replace(",", ".")
        set(value) {
            // Writing here fires the text watcher, so the watcher's own calls to this setter run
            // it again with the new text.
            etAmount.setText(value)
            if (!value.isBlank()) {
                // Moves the cursor to the end; the length is unchanged by the comma replacement,
                // so it is a valid index.
                etAmount.setSelection(text.length)
            }

        }
    private lateinit var etAmount: TypefaceEditText
    private lateinit var tvVisibleAmount: TypefaceTextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun initAttributes(context: Context, set: AttributeSet?) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_money_edittext, this, true)
        etAmount = findViewById(R.id.et_money_amount)
        tvVisibleAmount = findViewById(R.id.tv_visible_amount)
        // The watcher sets currencySymbol, so it must be installed before initAttrs calls setText,
        // or the lateinit symbol would be read before it is assigned.
        initTextWatcher()
        initAttrs(set)
    }


    private fun initAttrs(attributeSet: AttributeSet?) {
        // Without an attribute set, neither the input filter nor the touch listener is installed.
        if (attributeSet != null) {
            val a = context.theme.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.EditTextWithHintComponent,
                    0, 0)
            try {
                initialText = a.getString(R.styleable.EditTextWithHintComponent_android_text)
                hint = a.getString(R.styleable.EditTextWithHintComponent_android_hint)
                maxLines = a.getInteger(R.styleable.EditTextWithHintComponent_android_maxLines, 1)
                // Int.MIN_VALUE marks an attribute as absent, so the field keeps its own default
                // for it.
                imeOptions = a.getInteger(R.styleable.EditTextWithHintComponent_android_imeOptions, Int.MIN_VALUE)
                maxLength = a.getInteger(R.styleable.EditTextWithHintComponent_android_maxLength, Int.MIN_VALUE)
                inputType = a.getInteger(R.styleable.EditTextWithHintComponent_android_inputType, Int.MIN_VALUE)
                textSize = a.getDimensionPixelSize(R.styleable.EditTextWithHintComponent_android_textSize, Int.MIN_VALUE)
            } finally {
                a.recycle()
            }
            etAmount.filters = arrayOf<InputFilter>(UIUtil.createDecimalInputFilter(8, 2))
            etAmount.maxLines = maxLines
            if (inputType != Int.MIN_VALUE) {
                etAmount.inputType = inputType
            }
            etAmount.setText(initialText)
            // Truncates an over-long initial text, e.g. "123456" with maxLength 4 becomes "1234";
            // a missing maxLength stays at Int.MIN_VALUE and skips this.
            if (initialText != null && maxLength > 0) {
                if (initialText!!.length > maxLength) {

                    etAmount.setText(initialText!!.substring(0, maxLength))
                }
            }
            if (hint != null) {
                // The hint is shown in the display view as a decimal value, without the currency
                // formatting used for typed amounts.
                tvVisibleAmount.text = UIUtil.getValueAsDecimal(hint!!)
            }

            etAmount.setHorizontallyScrolling(false)
            if (imeOptions != Int.MIN_VALUE) {
                etAmount.imeOptions = imeOptions
            }
            if (textSize != Int.MIN_VALUE) {
                etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                tvVisibleAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            etAmount.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    touchListener?.onTouch()
                    if (MotionEvent.ACTION_UP == event?.action) {
                        if (!text.isBlank()) {
                            etAmount.setSelection(text.length)
                        }
                    }
                    // Returning false lets the field still handle the touch, so focus and cursor
                    // behaviour carry on as normal.
                    return false
                }
            })
        }
    }

    fun setCurrencySymbol(currencySymbol: String) {
        // Takes effect only on the next text change, because the display is formatted only inside
        // the watcher.
        this.currencySymbol = currencySymbol
    }

    fun setHint(hint: String) {
        this.hint = hint
        // Overwrites the display until the next edit replaces it with the formatted amount.
        tvVisibleAmount.text = UIUtil.getValueAsDecimal(hint).toString()
    }

    fun setHint(textResourceId: Int) {
        setHint(context.getString(textResourceId))
    }

    fun setText(textResourceId: Int) {
        text = context.getString(textResourceId)
    }

    @SuppressLint("SetTextI18n")
    private fun checkTextIsStartedWithZeroOrDecimalSeparator(text: String) {

        // A leading separator gets a zero in front, e.g. ".5" becomes "0.5".
        if (text.startsWith(".")) {
            this.text = "0$text"
        }
        // A non-empty text with no '.' whose parsed value equals BigDecimal.ZERO is cleared.
        // Kotlin's == calls equals here, which on BigDecimal also compares scale.
        if (text.isNotBlank()) {
            if (!text.contains(".")) {
                if (Util.parseBigDecimal(text) == BigDecimal.ZERO) {
                    this.text = ""
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun deleteDecimalSeparator(text: String) {
        // Drops the last character, which the caller has already found to be the separator.
        this.text = text.substring(0, text.length - 1)
    }


    private fun initTextWatcher() {
        currencySymbol = "\u20ac"
        // Captured by the watcher below; onTextChanged sets it and the afterTextChanged call that
        // follows it reads it.
        var textHadPoint = false

        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val amount = s.toString().replace(",", ".")
                listener?.onMoneyEditTextComponentTextChanged(amount)
                setTextColor(amount)
                checkTextIsStartedWithZeroOrDecimalSeparator(amount)
                val valueAsDecimal = UIUtil.getValueAsDecimal(amount)
                val formattedAmount = UIUtil.formatAmount(valueAsDecimal, currencySymbol)
                tvVisibleAmount.text = formattedAmount
                // Deleting "5" from "1.5" leaves "1.", and the flag then removes the dangling
                // point as well, giving "1".
                if (textHadPoint) {
                    deleteDecimalSeparator(amount)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // True only when the edit starts at the new end of the text, which happens for a
                // deletion at the end rather than a typed character.
                textHadPoint = isDecimalSeparator(start, s)
            }

        })
    }

    private fun isDecimalSeparator(index: Int, text: CharSequence): Boolean {
        // A setText replacement reports start 0, so the clears and deletions this class performs
        // never set the flag and do not loop. DecimalFormatSymbols() uses the default locale's
        // separator.
        return if (index == 0 || index != text.length) false else {
            (text[text.length - 1] == '.' || text[text.length - 1] == DecimalFormatSymbols().decimalSeparator)
        }
    }

    private fun setTextColor(text: String) {
        // deepBlue is used for any non-empty amount and subRead for an empty field.
        tvVisibleAmount.setTextColor(
                ResourcesCompat.getColor(resources,
                        if (text.isNotEmpty()) R.color.deepBlue
                        else R.color.subRead,
                        null))
    }

}
