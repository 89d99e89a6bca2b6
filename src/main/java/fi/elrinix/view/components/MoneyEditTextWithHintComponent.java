/*
 * Money amount field built from component_money_edittext_with_hint, made of an editable amount, a
 * currency label and two hidden text views that follow it. The input filter and all watchers are
 * attached first, for every instance. Attributes from the EditTextWithHintComponent styleable are
 * applied only when XML supplies them. A focus listener and a text watcher together switch the
 * currency label and a placeholder holding the money_component_amount_hint string.
 * invisibleAmountText copies the input, or the placeholder text when the input is empty.
 */
package fi.elrinix.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.textfield.TextInputLayout;

import fi.elrinix.R;
import fi.elrinix.util.UIUtil;
import fi.elrinix.view.DecimalTextWatcher;
import fi.elrinix.view.TypefaceEditText;

public class MoneyEditTextWithHintComponent extends Component {

    public TypefaceEditText inputAmount;
    public TextView labelCurrency;

    public Context context;
    public String hint;
    public String text;
    public int imeOptions;
    public int inputType;
    public int textSize;

    public int maxLines;
    public int maxLength;

    public MoneyEditTextWithHintComponent(Context context) {
        super(context);
    }

    public MoneyEditTextWithHintComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyEditTextWithHintComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoneyEditTextWithHintComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_money_edittext_with_hint, this, true);

        inputAmount = (TypefaceEditText) view.findViewById(R.id.input_money_amount);
        labelCurrency = (TextView) view.findViewById(R.id.input_currency);
        // Copy of the input, or of the placeholder text when the input is empty; it gets the same
        // text size as the input.
        final TextView invisibleAmountText = (TextView) view.findViewById(R.id.invisible_amount_text);
        // Placeholder shown while the amount field is focused and empty.
        final TypefaceEditText invisibleAmountInitial = (TypefaceEditText) view.findViewById(R.id.invisible_amount_initial);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.amount_input_layout);

        // setFilters replaces the whole filter array, so the field holds only the filter UIUtil
        // builds for argument 2, and no length filter is added later.
        inputAmount.setFilters(new InputFilter[] {
                UIUtil.createDecimalInputFilter(2)
        });
        // The same DecimalTextWatcher handling runs on the input and on both hidden views.
        inputAmount.addTextChangedListener(new DecimalTextWatcher());
        invisibleAmountText.addTextChangedListener(new DecimalTextWatcher());
        invisibleAmountInitial.addTextChangedListener(new DecimalTextWatcher());

        invisibleAmountInitial.setText(context.getString(R.string.money_component_amount_hint));
        // Registered through InstrumentationCallbacks instead of a direct setOnFocusChangeListener
        // call.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(inputAmount, new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The update runs 150 ms later and reads the field's text at that moment, not at
                // the focus change.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The currency label hides only when the field is unfocused and empty:
                        // focusing an empty field shows it and the placeholder, and leaving the
                        // field with text typed keeps the label.
                        labelCurrency.setVisibility((!hasFocus && TextUtils.isEmpty(inputAmount.getText())) ? GONE : VISIBLE);
                        invisibleAmountInitial.setVisibility((hasFocus && TextUtils.isEmpty(inputAmount.getText())) ? VISIBLE : GONE);
                    }
                }, 150);
            }
        });

        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit, so typing the first character hides the placeholder
                // and clearing the field while it is focused brings it back.
                invisibleAmountInitial.setVisibility((inputAmount.isFocused() && TextUtils.isEmpty(inputAmount.getText())) ? VISIBLE : GONE);
                // When the input is empty, the placeholder's text is used, so the copy holds the
                // hint string rather than nothing.
                invisibleAmountText.setText(s.toString().length() > 0 ? s.toString() : invisibleAmountInitial.getText());
            }
        });

        // Listeners are registered before this return, so code-built instances get them. context
        // is assigned before it too, since the @StringRes setters need it.
        this.context = context;
        if (attrs == null)
            return;

        TypedArray a = null;

        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextWithHintComponent, 0, 0);
            text = a.getString(R.styleable.EditTextWithHintComponent_android_text);
            hint = a.getString(R.styleable.EditTextWithHintComponent_android_hint);
            // maxLines defaults to 1; the other ints use Integer.MIN_VALUE to mark an unset
            // attribute.
            maxLines = a.getInteger(R.styleable.EditTextWithHintComponent_android_maxLines, 1);
            imeOptions = a.getInteger(R.styleable.EditTextWithHintComponent_android_imeOptions, Integer.MIN_VALUE);
            maxLength = a.getInteger(R.styleable.EditTextWithHintComponent_android_maxLength, Integer.MIN_VALUE);
            inputType = a.getInteger(R.styleable.EditTextWithHintComponent_android_inputType, Integer.MIN_VALUE);
            textSize = a.getDimensionPixelSize(R.styleable.EditTextWithHintComponent_android_textSize, Integer.MIN_VALUE);
        } finally {
            if (a != null)
                a.recycle();
        }

        // The hint is set on the TextInputLayout here; afterwards setHint(String) only stores the
        // field, and setHint(int) sets the edit field's own hint.
        textInputLayout.setHint(hint);
        inputAmount.setMaxLines(maxLines);

        if (inputType != Integer.MIN_VALUE) {
            inputAmount.setInputType(inputType);
        }

        // The initial text is cut to maxLength, so "12345" with maxLength 3 becomes "123"; later
        // input is not limited by maxLength.
        if (maxLength > 0 && !TextUtils.isEmpty(text)) {
            if (text.length() > maxLength) {
                inputAmount.setText(text.substring(0, maxLength));
            } else {
                inputAmount.setText(text);
            }
        } else {
            inputAmount.setText(text);
        }

        inputAmount.setHorizontallyScrolling(false);

        if (imeOptions != Integer.MIN_VALUE) {
            inputAmount.setImeOptions(imeOptions);
        }

        // All four views get the same size, so the copy, the placeholder and the currency label
        // match the input's text.
        if (textSize != Integer.MIN_VALUE) {
            inputAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            invisibleAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            invisibleAmountInitial.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            labelCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public TypefaceEditText getEditText() {
        return inputAmount;
    }

    public String getText() {
        return inputAmount.getText().toString();
    }

    public void setCurrencySymbol(String newCurrency) {
        labelCurrency.setText(newCurrency);
    }

    public void setHint(String newHint) {
        // Updates only the field; the hint on screen does not change.
        hint = newHint;
    }

    public void setText(String newText) {
        inputAmount.setText(newText);
    }

    public void setHint(@StringRes int id) {
        // Sets the hint on the edit field itself, not on the surrounding TextInputLayout, and
        // relies on context assigned in initAttributes.
        inputAmount.setHint(context.getString(id));
    }

    public void setText(@StringRes int id) {
        inputAmount.setText(context.getString(id));
    }
}
