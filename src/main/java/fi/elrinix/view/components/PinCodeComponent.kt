/*
 * Shows a PIN typed into one hidden EditText as separate disabled digit fields plus a bubble
 * image. The bubble's drawable reflects how many digits are entered and whether they are shown.
 * The hidden input's text is the only store of the code: the pinCode getter reads it, and
 * setPinCode and clearPinCode write it. Each write fires the text watcher, which redraws every
 * field and the bubble and then passes the current code to the listener. The show checkbox
 * switches the digit colour and redraws the bubble for the current length. setNumberOfPinFields
 * picks the layout, caps the input length and clears the code.
 */
package fi.elrinix.view.components

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import fi.elrinix.R

import kotlinx.android.synthetic.main.component_pin_code.view.*

class PinCodeComponent : Component {
    // Kept as a bare field, so Kotlin generates no Java setter for it and setListener does not
    // clash with one.
    @JvmField
    var listener: ComponentListener? = null
    // Exactly 6 selects the six-field drawables; any other value selects the four-field ones.
    // Change it through setNumberOfPinFields so the length cap and visible fields stay in step.
    @JvmField
    var pinFieldsCount: Int = 6

    interface ComponentListener {
        /**
         * Receives the whole text of the hidden input after every change, so it can get a partial
         * or empty code; a receiver that wants only a full code has to check its length.
         */
        fun onPinCodeInputComplete(pinCode: String)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // The single-argument constructor passes null attrs, and on that path nothing is inflated or
    // wired.
    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the layout to this view, which the synthetic view accessors used below depend
        // on.
        inflater.inflate(R.layout.component_pin_code, this, true)

        // A tap on the container or the bubble image hands focus to the hidden input with the
        // caret at the end, so new digits append and backspace removes the last one.
        rl_pin_code_container.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                input_pin_code_hack.requestFocus()

                input_pin_code_hack.setSelection(input_pin_code_hack.length())
            }
        }

        iv_pin_code_bubbles.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                input_pin_code_hack.requestFocus()

                input_pin_code_hack.setSelection(input_pin_code_hack.length())
            }
        }

        /* Pin code text views
        *
        *  The digit fields are disabled and only display the pin code; all typing goes to a separate
        *  EditText input that holds the whole code.
        */

        input_pin_code_1.isEnabled = false
        input_pin_code_2.isEnabled = false
        input_pin_code_3.isEnabled = false
        input_pin_code_4.isEnabled = false
        input_pin_code_5.isEnabled = false
        input_pin_code_6.isEnabled = false

        // Focus starts on the hidden input so typing reaches it without a tap first.
        input_pin_code_hack.requestFocus()

        /* Input field that receives the pin code */

        input_pin_code_hack.setOnClickListener {
            // Moves the caret back to the end after any tap, so the code is only edited from its
            // last digit.
            input_pin_code_hack.setSelection(pinCode.length)
        }

        // Every edit runs handleTextChange, including setText from setPinCode and clearPinCode.
        // The text is already updated when onTextChanged fires, so pinCode reads the new value.
        input_pin_code_hack.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                handleTextChange()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {}
        })

        // setShowPinNumbers changes the checkbox, so it also reaches changePinVisibility through
        // this listener.
        cb_show_pin_code.setOnCheckedChangeListener { _, isChecked ->
            changePinVisibility(isChecked)
        }
    }

    // Every digit field is first rewritten from the whole code, so pasting, setting or deleting
    // several digits at once also keeps the display in step. Each length then writes its newest
    // digit and blanks the next one; for example, going from "123" to "12" clears field 3 and
    // leaves fields 1 and 2.
    private fun handleTextChange() {
        listOf(input_pin_code_1, input_pin_code_2, input_pin_code_3, input_pin_code_4, input_pin_code_5, input_pin_code_6)
            .forEachIndexed { i, field -> field.setText(pinCode.getOrNull(i)?.toString() ?: "") }

        // At most one of the length blocks below matches. Their text writes repeat what the loop
        // above already did, so their effect is picking the bubble drawable.
        if (pinCode.isEmpty()) {
            input_pin_code_1.setText("")

            if (pinFieldsCount == 6) {
                iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty)
            } else {
                iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty__4)
            }
        }

        if (pinCode.length == 1) {
            input_pin_code_1.setText(pinCode)
            input_pin_code_2.setText("")

            if (pinFieldsCount == 6) {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_1)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_1_visible)
                }
            } else {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_1__4)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_1_visible__4)
                }
            }
        }

        if (pinCode.length == 2) {
            input_pin_code_2.setText(pinCode.substring(pinCode.length - 1))
            input_pin_code_3.setText("")

            if (pinFieldsCount == 6) {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_2)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_2_visible)
                }
            } else {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_2__4)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_2_visible__4)
                }
            }
        }

        if (pinCode.length == 3) {
            input_pin_code_3.setText(pinCode.substring(pinCode.length - 1))
            input_pin_code_4.setText("")

            if (pinFieldsCount == 6) {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_3)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_3_visible)
                }
            } else {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_3__4)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_3_visible__4)
                }
            }
        }

        if (pinCode.length == 4) {
            input_pin_code_4.setText(pinCode.substring(pinCode.length - 1))

            // The fifth field is hidden in the four-field layout, so it is only blanked for six
            // fields. A full four-digit code that is shown gets a transparent bubble background.
            if (pinFieldsCount == 6) {
                input_pin_code_5.setText("")

                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_4)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_4_visible)
                }
            } else {
                if (!cb_show_pin_code.isChecked) {
                    iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_4__4)
                } else {
                    iv_pin_code_bubbles.setBackgroundResource(R.color.transparent)
                }
            }
        }

        // These lengths use six-field drawables without checking pinFieldsCount; after
        // setNumberOfPinFields(4) the length filter keeps the input from reaching them.
        if (pinCode.length == 5) {
            input_pin_code_5.setText(pinCode.substring(pinCode.length - 1))
            input_pin_code_6.setText("")

            if (!cb_show_pin_code.isChecked) {
                iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_5)
            } else {
                iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_5_visible)
            }
        }

        if (pinCode.length == 6) {
            input_pin_code_6.setText(pinCode.substring(pinCode.length - 1))

            if (!cb_show_pin_code.isChecked) {
                iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_6)
            } else {
                iv_pin_code_bubbles.setBackgroundResource(R.color.transparent)
            }
        }

        // Runs for every length including 0, so the listener sees each intermediate code.
        handleAutomaticComplete()
    }

    private fun handleAutomaticComplete() {
        listener?.onPinCodeInputComplete(pinCode)
    }

    fun setListener(listener: ComponentListener) {
        this.listener = listener
    }

    // The digit fields are blanked first and then the hidden input. That last write fires the text
    // watcher, so handleTextChange blanks the fields again and the listener receives an empty
    // code. The bubble reset below then sets the same empty drawable a second time.
    fun clearPinCode() {
        input_pin_code_1.setText("")
        input_pin_code_2.setText("")
        input_pin_code_3.setText("")
        input_pin_code_4.setText("")
        input_pin_code_5.setText("")
        input_pin_code_6.setText("")
        input_pin_code_hack.setText("")

        if (pinFieldsCount == 6) {
            iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty)
        } else {
            iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty__4)
        }
    }

    // Shown digits are drawn in shineYellow and hidden ones in a transparent colour, so the digit
    // text stays in the fields either way.
    private fun changePinVisibility(checked: Boolean) {
        input_pin_code_1.setTextColor(
            if (checked) {
                ContextCompat.getColor(context, R.color.shineYellow)
            } else {
                ContextCompat.getColor(context, R.color.transparent)
            }
        )
        input_pin_code_2.setTextColor(
            if (checked) {
                ContextCompat.getColor(context, R.color.shineYellow)
            } else {
                ContextCompat.getColor(context, R.color.transparent)
            }
        )
        input_pin_code_3.setTextColor(
            if (checked) {
                ContextCompat.getColor(context, R.color.shineYellow)
            } else {
                ContextCompat.getColor(context, R.color.transparent)
            }
        )
        input_pin_code_4.setTextColor(
            if (checked) {
                ContextCompat.getColor(context, R.color.shineYellow)
            } else {
                ContextCompat.getColor(context, R.color.transparent)
            }
        )
        input_pin_code_5.setTextColor(
            if (checked) {
                ContextCompat.getColor(context, R.color.shineYellow)
            } else {
                ContextCompat.getColor(context, R.color.transparent)
            }
        )
        input_pin_code_6.setTextColor(
            if (checked) {
                ContextCompat.getColor(context, R.color.shineYellow)
            } else {
                ContextCompat.getColor(context, R.color.transparent)
            }
        )

        // Toggling the checkbox leaves the text unchanged and fires no watcher, so the bubble is
        // redrawn here with the drawables handleTextChange would pick. For example, four fields,
        // code "12" and checked selects img_pin_code_digit_2_visible__4.
        if (pinFieldsCount != 6) {
            when (pinCode.length) {
                0 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty__4)
                1 -> iv_pin_code_bubbles.setBackgroundResource(if (checked) R.drawable.img_pin_code_digit_1_visible__4 else R.drawable.img_pin_code_digit_1__4)
                2 -> iv_pin_code_bubbles.setBackgroundResource(if (checked) R.drawable.img_pin_code_digit_2_visible__4 else R.drawable.img_pin_code_digit_2__4)
                3 -> iv_pin_code_bubbles.setBackgroundResource(if (checked) R.drawable.img_pin_code_digit_3_visible__4 else R.drawable.img_pin_code_digit_3__4)
                4 -> iv_pin_code_bubbles.setBackgroundResource(if (checked) R.color.transparent else R.drawable.img_pin_code_digit_4__4)
            }
        } else if (checked) {
            when (pinCode.length) {
                0 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty)
                1 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_1_visible)
                2 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_2_visible)
                3 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_3_visible)
                4 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_4_visible)
                5 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_5_visible)
                // A full six-digit code that is shown gets a transparent background, as in
                // handleTextChange.
                6 -> iv_pin_code_bubbles.setBackgroundResource(R.color.transparent)
            }
        } else {
            when (pinCode.length) {
                0 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_empty)
                1 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_1)
                2 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_2)
                3 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_3)
                4 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_4)
                5 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_5)
                6 -> iv_pin_code_bubbles.setBackgroundResource(R.drawable.img_pin_code_digit_6)
            }
        }
    }

    fun setShowPinNumbers(show: Boolean) {
        cb_show_pin_code.isChecked = show
    }

    fun setShowHideIconVisibility(visible: Boolean) {
        cb_show_pin_code.visibility = if (visible) View.VISIBLE else View.GONE
    }

    val pinCodeViewHackView: EditText
        get() = input_pin_code_hack

    // Passes through the hidden input's filters, so a longer string is cut to the set limit. It
    // fires the text watcher and the listener just as typing does.
    fun setPinCode(pinCode: String) {
        input_pin_code_hack.setText(pinCode)
    }

    // Read from the hidden input on every access; no separate copy is stored.
    val pinCode: String
        get() = input_pin_code_hack.text.toString()

    fun setNumberOfPinFields(number: Int) {
        // Replaces every filter on the hidden input with this single length cap.
        input_pin_code_hack.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(number))
        pinFieldsCount = number
        // Only exactly 4 hides fields 5 and 6; any other number shows all six, while the drawables
        // switch to the four-field set for anything but 6.
        if (pinFieldsCount == 4) {
            input_pin_code_6.visibility = View.GONE
            input_pin_code_5.visibility = View.GONE
        } else {
            input_pin_code_6.visibility = View.VISIBLE
            input_pin_code_5.visibility = View.VISIBLE
        }
        // Clearing also resets the bubble for the new layout and notifies the listener with an
        // empty code.
        clearPinCode()
    }
}
