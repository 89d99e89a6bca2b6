/*
 * Provides a money input view that steers an edit text toward a locale-formatted amount with two
 * decimals, undoing, patching or reformatting each edit as soon as it happens. initAttributes
 * inflates the layout, and initAttrs applies the text size, the euro sign and touch forwarding,
 * then attaches a single TextWatcher. onTextChanged records whether the text has a decimal
 * separator and how many zeros end it. afterTextChanged combines those values with previousAmount
 * and the previous grouping-separator count to choose a branch. Each branch detaches the watcher
 * before calling setText and reattaches it afterwards, then reports amountForBackend to listener.
 */
package fi.elrinix.view.components

import android.annotation.TargetApi
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import fi.elrinix.R
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.view.TypefaceEditText
import fi.elrinix.view.TypefaceTextView
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParseException

/**
 * The init block reads et_money, so the locale_money_edittext layout must already be inflated into
 * this view when the block runs.
 */
open class LocaleMoneyEditTextComponent : Component {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The four-argument View constructor that takes defStyleRes exists only from API 21.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * The pattern has no fraction digits, and the init block sets rounding to DOWN with the
     * separator always shown. So format returns only the grouped integer part followed by the
     * decimal separator: 1234.56 becomes "1,234." in these symbols, and callers append the
     * decimals themselves.
     */
    val df = DecimalFormat("#,###")
    /**
     * These separators are one-character strings built from a Char, which is why the watcher's
     * calls to single() on them hold.
     */
    val groupingSeparator = CountryAttributesUtil.getGroupingSeparator().toString()
    val decimalSeparator = CountryAttributesUtil.getDecimalSeparator().toString()
    /**
     * Holds the number of grouping separators in the text accepted on the previous pass. If the
     * new text has fewer, the user deleted a separator.
     */
    private var groupingSeparatorsInPreviousAmount = 0
    /**
     * Holds the last accepted text. The rejecting branches put it back with setText.
     */
    private var previousAmount = ""
    /**
     * Set by onTextChanged on every edit. It chooses between the df path, which appends decimals,
     * and the dfnd path, which adds two decimals.
     */
    private var hasFractionalPart: Boolean
    /**
     * Set by onTextChanged. The zero-appending loop in afterTextChanged always leaves it at -1,
     * and the caret logic relies on that.
     */
    private var trailingZeroCount: Int = 0
    /**
     * The limit is compared with the character length of the part before the decimal separator,
     * and that length includes grouping separators.
     */
    private var allowedDigitsCountBeforeDecimal = 9
    private val COMMA = ','
    private val DOT = '.'
    /**
     * Always formats two decimals using the same locale symbols as df. It is reached only when the
     * text has no decimal separator.
     */
    private var dfnd: DecimalFormat

    interface LocaleMoneyEditTextComponentListener {
        fun onLocaleMoneyEditTextComponentTextChanged(text: String)
        /**
         * Receives a color resource id, not a resolved color. The empty default lets implementers
         * ignore it.
         */
        fun onLocaleMoneyEditTextComponentStateColor(color: Int) {}
    }

    interface LocaleMoneyEditTextComponentOnTouchListener {
        /**
         * Fires on every touch of the amount field. The touch is not consumed.
         */
        fun onTouch()
    }

    var listener: LocaleMoneyEditTextComponentListener? = null
    var touchListener: LocaleMoneyEditTextComponentOnTouchListener? = null
    private var textSize: Int = 0
    /**
     * The getter recomputes the value from the field on every read. For example, with ',' as
     * decimal separator and a space for grouping, "1 234,50" becomes "1234.50".
     */
    var amountForBackend = ""
        get() {
            return findViewById<TypefaceEditText>(R.id.et_money)?.text.toString().trim()
                .replace(groupingSeparator, "")
                .replace(decimalSeparator, ".")
        }

    /**
     * Copies the country's separators into df's symbols, and dfnd shares the same symbols object,
     * so parsing and formatting agree with the groupingSeparator and decimalSeparator strings.
     */
    init {
        df.isDecimalSeparatorAlwaysShown = true
        df.roundingMode = RoundingMode.DOWN
        val decimalFormatSymbols = df.decimalFormatSymbols
        decimalFormatSymbols.decimalSeparator = CountryAttributesUtil.getDecimalSeparator()
        decimalFormatSymbols.groupingSeparator = CountryAttributesUtil.getGroupingSeparator()
        df.decimalFormatSymbols = decimalFormatSymbols
        dfnd = DecimalFormat("#,###.00")
        dfnd.decimalFormatSymbols = decimalFormatSymbols
        hasFractionalPart = false
        // The hint shows the empty state in the locale, for example "0,00".
        findViewById<TypefaceEditText>(R.id.et_money).hint =
            "0" + df.decimalFormatSymbols.decimalSeparator + "00"
        // With a null editable the text and the currency sign start in the subRead color.
        setTextColors(null)

    }

    /**
     * Reads textSize from the EditTextWithHintComponent styleable. Everything here, including the
     * watcher, the currency sign and touch forwarding, is set up only when an attribute set is
     * given.
     */
    private fun initAttrs(attributeSet: AttributeSet?) {
        attributeSet?.let {
            context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.EditTextWithHintComponent,
                0, 0
            ).apply {
                try {
                    // Int.MIN_VALUE is the fallback when the attribute is absent.
                    textSize = getDimensionPixelSize(
                        R.styleable.EditTextWithHintComponent_android_textSize,
                        Int.MIN_VALUE
                    )
                } finally {
                    // The TypedArray is recycled before the code below, which uses only the view
                    // and no longer the array.
                    recycle()
                }

                // Without the attribute, the layout's own text size is kept. A found size is
                // applied in pixels.
                if (textSize != Int.MIN_VALUE) {
                    findViewById<TypefaceEditText>(R.id.et_money).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textSize.toFloat()
                    )
                }
                findViewById<TypefaceTextView>(R.id.tv_currency).text = "€"

                findViewById<TypefaceEditText>(R.id.et_money).setOnTouchListener { _, _ ->
                    touchListener?.onTouch()
                    // Returning false lets the EditText still handle the touch itself for focus
                    // and caret placement.
                    return@setOnTouchListener false
                }

                // The watcher is attached only here, so it is attached once per initAttrs call.
                initTextWatcher()
            }
        }
    }

    /**
     * Attaches the watcher that enforces the amount format. onTextChanged runs before
     * afterTextChanged for each edit and supplies hasFractionalPart and trailingZeroCount.
     */
    private fun initTextWatcher() {

        // Clears listener, so a listener must be assigned after this runs to receive callbacks.
        this.listener = null
        findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(object :
            TextWatcher {
            // Checks run in order and the first match returns, so their order decides which rule
            // wins. Restoring branches put previousAmount back, and patching branches edit the
            // typed text.
            override fun afterTextChanged(text: Editable?) {

                // Detaching first keeps the setText calls below from re-entering this watcher.
                // Every return path reattaches it.
                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(this)
                // Colors are updated from the raw typed text, before any rewriting.
                setTextColors(text)
                text?.let { textt ->
                    if (textt.toString().isNotEmpty()) {
                        // A parse failure is only printed. The text stays as typed, and the
                        // bookkeeping after the try still runs and reattaches the watcher.
                        try {
                            // A single "0" becomes a zero amount with two decimals
                            if (textt.toString().length == 1 && textt.toString().contains("0")) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).setText(
                                    "0" + decimalSeparator + "00"
                                )
                                // For example, typing "0" yields "0,00" with the caret after the
                                // 0, so further integer digits go before the separator.
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(1)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                previousAmount =
                                    findViewById<TypefaceEditText>(R.id.et_money).text.toString()
                                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
                                // Returning here skips the shared bookkeeping at the end, which is
                                // why this branch reattaches the watcher, stores previousAmount
                                // and notifies the listener itself.
                                return
                            } else if (textt.toString().length == 1 && (textt.toString()
                                    .contains(COMMA) || textt.toString().contains((DOT)))
                            ) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).setText(
                                    "0" + decimalSeparator + "00"
                                )
                                // Typing a lone separator yields "0,00" with the caret just after
                                // the separator, ready for decimals.
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(2)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                previousAmount =
                                    findViewById<TypefaceEditText>(R.id.et_money).text.toString()
                                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
                                return
                            }

                            /* With a space as grouping separator, the separator that is not
                            the locale's decimal separator restores the previous amount
                            */
                            if (textt.length > 2 &&
                                Character.isSpaceChar(groupingSeparator.single()) &&
                                (((decimalSeparator.single() == COMMA) && textt.contains(DOT)) || ((decimalSeparator.single() == DOT) && textt.contains(COMMA)))
                            ) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).setText(previousAmount)
                                // Places the caret three characters before the end of the rejected
                                // text's length, in front of the separator and the two decimals.
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(textt.toString().length - 3)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                return
                            }

                            // Splits on the literal separator string, not a regex. For example,
                            // "12 345 678,00" has a 10-character integer part and is rejected,
                            // while "1 234 567,00" with 9 characters passes.
                            if (textt.split(decimalSeparator)[0].length > allowedDigitsCountBeforeDecimal) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                val prevSelStart = findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                findViewById<TypefaceEditText>(R.id.et_money).setText(previousAmount)
                                // With a separator present the caret moves back one, and otherwise
                                // it stays where it was.
                                if (textt.contains(decimalSeparator)) findViewById<TypefaceEditText>(R.id.et_money).setSelection(prevSelStart - 1)
                                else findViewById<TypefaceEditText>(R.id.et_money).setSelection(prevSelStart)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                return
                            }

                            /* A grouping separator after the decimal separator
                            restores the previous amount
                            */
                            val actualText = textt.subSequence(
                                textt.lastIndexOf(decimalSeparator) + 1,
                                textt.length
                            )
                                .toString()

                            // If the text has no decimal separator, lastIndexOf returns -1 and
                            // actualText is the whole text. The inequality then skips this branch.
                            if (actualText.contains(groupingSeparator) && actualText != textt.toString()) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                val prevSelStart =
                                    findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                findViewById<TypefaceEditText>(R.id.et_money).setText(previousAmount)
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(prevSelStart - 1)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                return
                            }

                            /* More than one decimal separator restores the previous amount
                             */
                            if (textt.toString().count { ch -> ch == (decimalSeparator.single()) } > 1) {
                                val prevSelStart =
                                    findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).setText(previousAmount)
                                // If more than two characters follow the caret, the caret goes
                                // before the separator. Otherwise it steps back one.
                                if (textt.toString().length - prevSelStart > 2) findViewById<TypefaceEditText>(
                                    R.id.et_money
                                ).setSelection(
                                    textt.toString().length - 3
                                )
                                else findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    prevSelStart - 1
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                return

                                /* Text without a decimal separator restores the previous amount
                             */
                            } else if (textt.toString().length > 1 && !textt.contains(
                                    decimalSeparator
                                )
                            ) {
                                // This catches deletion of the only separator. For example,
                                // removing ',' from "12,00" gives "1200", and "12,00" is restored.
                                val prevSelStart =
                                    findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).setText(previousAmount)
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(prevSelStart)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                return
                            }

                            /* A third decimal typed at the end restores the previous amount
                             */
                            val splittedText = textt.subSequence(
                                textt.lastIndexOf(decimalSeparator) + 1,
                                textt.length
                            )
                                .toString()
                            val end = findViewById<TypefaceEditText>(R.id.et_money).selectionEnd
                            // Applies only when the caret is at the end, so a third decimal typed
                            // after "5,00" is dropped and the caret moves back over it.
                            if (splittedText.length > 2 && end == textt.toString().length) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).setText(previousAmount)
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(end - 1)
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                // Unlike the other restoring branches, this one notifies the
                                // listener.
                                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
                                return
                            }

                            /* A second decimal separator is removed at the cursor
                            */
                            if (textt.toString().count { ch -> ch == (decimalSeparator.single()) } > 1) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                val prevSelStart =
                                    findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                val builder = StringBuilder(textt.toString())
                                builder.deleteCharAt(prevSelStart)
                                findViewById<TypefaceEditText>(R.id.et_money).setText(builder.toString())
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    prevSelStart
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                previousAmount =
                                    findViewById<TypefaceEditText>(R.id.et_money).text.toString()
                                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
                                return
                            }

                            /* More than two decimals: the character at the cursor is removed
                            when the cursor is within the last two characters
                            */
                            val secondPart = textt.subSequence(
                                textt.lastIndexOf(decimalSeparator) + 1,
                                textt.length
                            )
                                .toString()
                            // This is reached when a digit is typed inside the decimals with the
                            // caret not at the end. The digit right after the caret is deleted, so
                            // typing overwrites. For example, "5,00" with the caret after ',' plus
                            // "7" gives "5,700" with the caret at 3; diff is 2 and index 3 is
                            // removed, giving "5,70".
                            if (secondPart.length > 2) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                val prevSelStart =
                                    findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                val builder = StringBuilder(textt.toString())
                                // Here diff counts the characters after the caret. Only the last
                                // two caret positions delete a character, and any other position
                                // writes the text back unchanged.
                                val diff = textt.toString().length - prevSelStart
                                if (diff == 2) {
                                    builder.deleteCharAt(findViewById<TypefaceEditText>(R.id.et_money).selectionStart)
                                } else if (diff == 1) {
                                    builder.deleteCharAt(findViewById<TypefaceEditText>(R.id.et_money).selectionStart)
                                }
                                findViewById<TypefaceEditText>(R.id.et_money).setText(builder.toString())
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    prevSelStart
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                previousAmount =
                                    findViewById<TypefaceEditText>(R.id.et_money).text.toString()
                                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
                                return
                            }

                            /* Fewer than two decimals are padded with a zero
                                */
                            if (textt.length > 2 && secondPart.length < 2) {
                                findViewById<TypefaceEditText>(R.id.et_money).removeTextChangedListener(
                                    this
                                )
                                val prevSelStart =
                                    findViewById<TypefaceEditText>(R.id.et_money).selectionStart
                                var newText = ""
                                // Deleting a decimal is answered by inserting a zero. With the
                                // caret before the last character, the zero goes in front of it:
                                // "5,0" from deleting the 7 in "5,70" becomes "5,00". With the
                                // caret at the end, the zero is appended: backspace on "5,75"
                                // gives "5,7", which becomes "5,70". For any other caret position
                                // newText stays empty, the field is cleared and the caret goes to
                                // 0.
                                val diff = textt.toString().length - prevSelStart
                                if (diff == 1) {
                                    newText = StringBuilder(textt).insert(textt.length - 1, "0")
                                        .toString()
                                } else if (diff == 0) {
                                    newText = textt.toString() + "0"
                                }
                                findViewById<TypefaceEditText>(R.id.et_money).setText(newText)
                                if (findViewById<TypefaceEditText>(R.id.et_money).text!!.length < prevSelStart)
                                    findViewById<TypefaceEditText>(R.id.et_money).setSelection(0)
                                else findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    prevSelStart
                                )
                                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(
                                    this
                                )
                                previousAmount =
                                    findViewById<TypefaceEditText>(R.id.et_money).text.toString()
                                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
                                return
                            }


                            // The length and caret captured before reformatting are used below to
                            // shift the caret by the change in length.
                            val length: Int =
                                findViewById<TypefaceEditText>(R.id.et_money).text!!.length
                            // Grouping separators are removed before parsing. Trailing decimal
                            // zeros vanish in the parsed Number, and the zeros buffer rebuilds
                            // them.
                            val n: Number = df.parse(textt.toString().replace(groupingSeparator, ""))
                            val cp: Int = findViewById<TypefaceEditText>(R.id.et_money)
                                .getSelectionStart()
                            if (hasFractionalPart) {
                                val zeros = StringBuilder()
                                // Appends one '0' for each trailing zero counted by onTextChanged.
                                // The loop always leaves trailingZeroCount at -1.
                                while (trailingZeroCount-- > 0) zeros.append('0')
                                var newLength: String?
                                val separatorsInNewAmount = textt.toString().count { char -> char == groupingSeparator.single() }
                                newLength = df.format(n) + zeros.toString()
                                // A drop in the separator count means a grouping separator was
                                // deleted. The digit before it is then removed from the
                                // reformatted text, so backspace over a separator acts on the
                                // digit. For example, with the caret after the space in "1
                                // 234,00", backspace gives "1234,00"; the code deletes the
                                // character at index 0 of "1 234,00" and reformats "234,00".
                                if (groupingSeparatorsInPreviousAmount > separatorsInNewAmount) {
                                    val newCP = findViewById<TypefaceEditText>(R.id.et_money).selectionStart - 1
                                    val cpStringBuilder = StringBuilder(newLength)
                                    // The bounds check guards deleteCharAt when the shifted caret
                                    // falls outside the formatted text. In that case only the
                                    // grouping is stripped.
                                    val parsedString = (if (cpStringBuilder.length > newCP && newCP >= 0) {
                                        cpStringBuilder.deleteCharAt(newCP).toString().replace(
                                            groupingSeparator,
                                            ""
                                        )
                                    } else cpStringBuilder.toString().replace(
                                        groupingSeparator,
                                        ""
                                    ))
                                    val n1 = df.parse(parsedString)
                                    newLength = df.format(n1) + zeros.toString()
                                    // With fewer than two trailing zeros, the typed decimals after
                                    // the last separator are appended to df's
                                    // integer-and-separator output. For example, "12345,50"
                                    // becomes "12 345,50".
                                    if (zeros.toString().length < 2) {
                                        val exceptionText =  textt.subSequence(textt.lastIndexOf(decimalSeparator)+1, textt.length).toString()
                                        findViewById<TypefaceEditText>(R.id.et_money).setText(newLength + exceptionText)
                                    } else findViewById<TypefaceEditText>(R.id.et_money).setText(newLength)
                                } else {
                                    // Text that starts with the separator gets a leading zero, so
                                    // ",50" becomes "0,50".
                                    if(textt.toString().startsWith(decimalSeparator)){
                                        findViewById<TypefaceEditText>(R.id.et_money).setText("0" + textt)
                                    }else if (zeros.toString().length<2) {
                                        val exceptionText =  textt.subSequence(textt.lastIndexOf(decimalSeparator)+1, textt.length).toString()
                                        findViewById<TypefaceEditText>(R.id.et_money).setText(df.format(n) + exceptionText)
                                    }else findViewById<TypefaceEditText>(R.id.et_money).setText(newLength)
                                }
                            } else findViewById<TypefaceEditText>(R.id.et_money).setText(
                                dfnd.format(
                                    n
                                )
                            )

                            // For example, inserting '4' into "123,00" at caret 3 gives "1234,00"
                            // with the caret at 4. Reformatting to "1 234,00" adds one character,
                            // so the caret moves to 5, right after the 4.
                            val newCarrotPosition =
                                cp + (findViewById<TypefaceEditText>(R.id.et_money).text!!.length - length)
                            // Only positions strictly inside the text are used directly. The two
                            // branches below handle 0 and end-of-text.
                            if (newCarrotPosition > 0 && newCarrotPosition < findViewById<TypefaceEditText>(
                                    R.id.et_money
                                ).text!!.length
                            ) {
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    newCarrotPosition
                                )
                            } else if (trailingZeroCount > -1) {
                                // trailingZeroCount is still non-negative only when the dfnd path
                                // ran, because the zero loop leaves it at -1. So after a lone
                                // digit becomes "5,00", the caret goes before the separator.
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    findViewById<TypefaceEditText>(R.id.et_money).text!!.length - 3
                                )
                            } else {
                                // The caret stays at 0 if the field's selection is already at 0,
                                // and otherwise it goes to the end of the text.
                                findViewById<TypefaceEditText>(R.id.et_money).setSelection(
                                    if (findViewById<TypefaceEditText>(R.id.et_money).selectionStart == 0) 0
                                    else findViewById<TypefaceEditText>(R.id.et_money).text!!.length
                                )
                            }
                        } catch (nfe: NumberFormatException) {
                            nfe.printStackTrace()
                        } catch (nfe: ParseException) {
                            nfe.printStackTrace()
                        }
                    }
                }
                // Records the separator count and the text for the next pass's comparisons and
                // restore branches.
                groupingSeparatorsInPreviousAmount = 0
                findViewById<TypefaceEditText>(R.id.et_money).text.toString().forEach { char ->
                    if (char == groupingSeparator.single()) groupingSeparatorsInPreviousAmount++
                }
                previousAmount =
                    findViewById<TypefaceEditText>(R.id.et_money).text.toString()

                // Reattaches the watcher removed at the top of this method, on every path that did
                // not return early.
                findViewById<TypefaceEditText>(R.id.et_money).addTextChangedListener(this)

                // Reports the current field value on every non-returning pass, including empty
                // text and failed parses.
                listener?.onLocaleMoneyEditTextComponentTextChanged(amountForBackend)
            }


            // Nothing is needed before the change. All state is gathered in onTextChanged.
            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            // For example, "1,050" counts 1: the first '0' counts 1, the '5' resets the count to
            // 0, and the last '0' counts 1 again. Only zeros at the very end are counted.
            // hasFractionalPart is set whenever a separator is present.
            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
                // Counts the zeros ending the text after the decimal separator
                val str = s.toString()
                // The count starts at the first decimal separator, while afterTextChanged splits
                // on the last one.
                val index: Int = str.indexOf(decimalSeparator)
                trailingZeroCount = 0
                if (index > -1) {
                    val endIndex = str.length
                    for (i in index + 1 until endIndex) {
                        if (str[i] == '0') {
                            trailingZeroCount++
                        } else {
                            trailingZeroCount = 0
                        }
                    }
                    hasFractionalPart = true
                } else {
                    hasFractionalPart = false
                }
            }
        })
    }

    /**
     * Colors both the amount and the currency sign deepBlue when the typed amount is nonzero, and
     * subRead otherwise.
     */
    private fun setTextColors(editable: android.text.Editable?) {
        var color = R.color.subRead
        try {
            if (editable != null) {
                var enteredAmount = editable.toString()
                // Both separators are stripped and whitespace is removed, leaving only digits for
                // toLong. For example, "1 234,50" becomes 123450.
                enteredAmount = enteredAmount.replace(",", "")
                enteredAmount = enteredAmount.replace(".", "")
                val amountWithoutSpaces = enteredAmount.replace("\\s".toRegex(), "")
                // Empty text, any leftover non-digit, or a value beyond the Long range throws. The
                // swallowed exception keeps the subRead color.
                if (amountWithoutSpaces.toLong() != 0L) {
                    color = R.color.deepBlue
                }
            }
        } catch (e: Exception) {
        }

        // Color resources are resolved without a theme, since null is passed.
        findViewById<TypefaceEditText>(R.id.et_money).setTextColor(
            ResourcesCompat.getColor(
                resources,
                color,
                null
            )
        )
        findViewById<TypefaceTextView>(R.id.tv_currency).setTextColor(
            ResourcesCompat.getColor(
                resources,
                color,
                null
            )
        )

        // Passes the color resource id, not the resolved color value.
        listener?.onLocaleMoneyEditTextComponentStateColor(color)
    }

    /**
     * Inflates locale_money_edittext as children of this view, then applies the attributes.
     * initAttrs looks up et_money and tv_currency, so this order is required.
     */
    override fun initAttributes(context: Context, attributes: AttributeSet?) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        inflater.inflate(R.layout.locale_money_edittext, this, true)
        initAttrs(attributes)
    }
}
