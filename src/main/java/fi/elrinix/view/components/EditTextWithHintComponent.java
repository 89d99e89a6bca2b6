/*
 * Wraps a material TextInputLayout and a typeface-aware edit field inflated from
 * component_edittext_with_hint, and configures them once from XML attributes in initAttributes.
 * The attributes read there fill the public fields, with Integer.MIN_VALUE marking ints that were
 * not given so their setters are skipped. The floating hint, error and initial text are
 * capitalized before display. When trailing symbols are enabled, a text watcher copies the typed
 * text into a hidden view and shows the symbols only while the input is not blank. Later getters
 * and setters work on the inflated views rather than on the fields.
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

import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.google.android.material.textfield.TextInputLayout;

import fi.elrinix.R;
import fi.elrinix.view.TypefaceEditText;
import fi.elrinix.view.TypefaceTextView;

public class EditTextWithHintComponent extends Component {

    public TypefaceEditText editText;

    public TypefaceTextView tvTrailingSymbols;
    /**
     * Receives a copy of the typed text on every change when trailing symbols are enabled; this
     * class never changes its visibility.
     */
    public TypefaceTextView tvTrailingSymbolsInvisibleContent;

    public Context context;
    public String hint;
    public String errorText;
    /** The text attribute; private, so that `text` in Kotlin callers is getText/setText, the typed text. */
    private String text;
    public String trailingSymbols;
    public boolean isTrailingSymbolsEnabled;
    public int imeOptions;
    public int inputType;
    /**
     * Pixel size from android:textSize, or Integer.MIN_VALUE when it is absent, in which case the
     * layout's size is kept.
     */
    public int textSize;
    public int textPaddingRight;
    public boolean enableHorizontalScrolling;

    public int maxLines;
    /**
     * Limits for the initial text and for later input; only values above zero take effect, so the
     * MIN_VALUE default disables both.
     */
    public int maxLength;

    public EditTextWithHintComponent(Context context) {
        super(context);
    }

    public EditTextWithHintComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithHintComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextWithHintComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this component, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.component_edittext_with_hint, this, true);

        editText = (TypefaceEditText) findViewById(R.id.edit_text);
        tvTrailingSymbols = (TypefaceTextView) findViewById(R.id.tv_trailing_symbols);
        tvTrailingSymbolsInvisibleContent = (TypefaceTextView) findViewById(R.id.tv_trailing_symbol_invisible_content);

        this.context = context;
        // Without an attribute set the views keep their layout defaults: no hint, error, watcher
        // or length filter is applied.
        if (attrs == null)
            return;

        TypedArray a = null;

        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextWithHintComponent, 0, 0);
            text = a.getString(R.styleable.EditTextWithHintComponent_android_text);
            hint = a.getString(R.styleable.EditTextWithHintComponent_android_hint);
            trailingSymbols = a.getString(R.styleable.EditTextWithHintComponent_trailingSymbols);
            errorText = a.getString(R.styleable.EditTextWithHintComponent_errorText);
            // maxLines defaults to 1 when the attribute is not set.
            maxLines = a.getInteger(R.styleable.EditTextWithHintComponent_android_maxLines, 1);

            maxLength = a.getInteger(R.styleable.EditTextWithHintComponent_android_maxLength, Integer.MIN_VALUE);
            inputType = a.getInteger(R.styleable.EditTextWithHintComponent_android_inputType, Integer.MIN_VALUE);
            imeOptions = a.getInteger(R.styleable.EditTextWithHintComponent_android_imeOptions, Integer.MIN_VALUE);

            textSize = a.getDimensionPixelSize(R.styleable.EditTextWithHintComponent_android_textSize, Integer.MIN_VALUE);
            textPaddingRight = a.getDimensionPixelSize(R.styleable.EditTextWithHintComponent_textPaddingRight, Integer.MIN_VALUE);

            enableHorizontalScrolling = a.getBoolean(R.styleable.EditTextWithHintComponent_enableHorizontalScrolling, false);
            isTrailingSymbolsEnabled = a.getBoolean(R.styleable.EditTextWithHintComponent_trailingSymbolsEnabled, false);
        } finally {
            if (a != null)
                a.recycle();
        }

        // The symbols text is set only when a non-empty string is given and the flag is on;
        // otherwise tvTrailingSymbols keeps its layout text.
        if (trailingSymbols != null && !trailingSymbols.isEmpty() && isTrailingSymbolsEnabled) {
            tvTrailingSymbols.setText(trailingSymbols);
        }

        if (isTrailingSymbolsEnabled) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    tvTrailingSymbolsInvisibleContent.setText(s.toString());
                    // Visibility follows the trimmed text, so input made only of spaces hides the
                    // symbols as if the field were empty.
                    tvTrailingSymbols.setVisibility(s.toString().trim().length() > 0 ? VISIBLE : GONE);
                }
            });
        }

        if (imeOptions != Integer.MIN_VALUE) {
            editText.setImeOptions(imeOptions);
        }

        if (inputType != Integer.MIN_VALUE) {
            editText.setInputType(inputType);
        }

        if (textPaddingRight != Integer.MIN_VALUE) {
            // Only the right padding is replaced; the other three sides keep the edit field's
            // current values.
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), textPaddingRight, editText.getPaddingBottom());
        }

        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setHint(capitalize(hint));
        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setError(capitalize(errorText));
        editText.setMaxLines(maxLines);

        if (textSize != Integer.MIN_VALUE) {
            // Applied in raw pixels because getDimensionPixelSize has already converted the
            // dimension.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // The initial text is cut to maxLength before it is capitalized, so "helsinki" with
        // maxLength 4 becomes "Hels"; with no positive limit the whole text is capitalized.
        if (maxLength > 0 && !TextUtils.isEmpty(text)) {
            if (text.length() > maxLength) {
                editText.setText(capitalize(text.substring(0, maxLength)));
            } else {
                editText.setText(capitalize(text));
            }
        } else {
            editText.setText(capitalize(text));
        }

        // The length filter is installed after the initial setText, so it limits later input; a
        // maxLength of zero or less leaves input unlimited.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        editText.setHorizontallyScrolling(enableHorizontalScrolling);
    }

    public TypefaceEditText getEditText() {
        return editText;
    }

    public String getText() {
        // Returns the field's current content, not the text attribute read during inflation.
        return editText.getText().toString();
    }

    public void setError(@StringRes int error) {
        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setError(context.getString(error));
    }

    public void setErrorEnabled(boolean isEnabled) {
        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setErrorEnabled(isEnabled);
    }

    /**
     * Stores the hint even when it is empty, but passes only a non-empty hint to the layout, so an
     * empty string leaves the old hint showing.
     */
    public void setHint(String newHint) {
        hint = newHint;
        if (!TextUtils.isEmpty(hint) && editText != null) {
            ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setHint(capitalize(newHint));
        }
    }

    public void setText(String newText) {
        // Sets the value as given, without capitalizing or truncating it; an installed length
        // filter still applies to it.
        editText.setText(newText);
    }

    /**
     * Shows the message as given, without capitalizing it; null clears the error.
     */
    public void setError(String newErrorString) {
        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setError(newErrorString);
    }

    public void setHint(@StringRes int id) {
        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setHint(capitalize(context.getString(id)));
    }

    public void setText(@StringRes int id) {
        editText.setText(context.getString(id));
    }

    /**
     * Takes a text-appearance style resource and applies it to the floating hint.
     */
    public void setUpperHintColor(@StyleRes int color) {
        ((TextInputLayout) findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout)).setHintTextAppearance(color);
    }
}
