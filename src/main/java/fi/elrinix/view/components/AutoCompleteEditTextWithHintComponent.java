/*
 * Builds a hinted autocomplete text input. initAttributes inflates a layout, looks up its
 * TextInputLayout and TypefaceAutoCompleteTextView, and, when XML attributes are present, copies
 * them onto those views. Numeric attributes left out of the XML read as Integer.MIN_VALUE and are
 * skipped, so the text view keeps its own defaults for them. The TextInputLayout shows the hint
 * and the inner view shows the text. Most setters afterwards write to the views directly rather
 * than to the stored attribute fields.
 */
package fi.elrinix.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import com.google.android.material.textfield.TextInputLayout;

import fi.elrinix.R;
import fi.elrinix.view.TypefaceAutoCompleteTextView;

public class AutoCompleteEditTextWithHintComponent extends Component {

  public TextInputLayout textInputLayout;
  public TypefaceAutoCompleteTextView editText;
  public int inputType;
  public String hint;
  public int maxLines;
  public String text;
  public int textSize;
  public int imeOptions;
  public boolean isEnabled;
  public boolean isHintCaps;
  public int maxLength;
  public Context context;

  public AutoCompleteEditTextWithHintComponent(Context context) {
    super(context);
  }

  public AutoCompleteEditTextWithHintComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoCompleteEditTextWithHintComponent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public AutoCompleteEditTextWithHintComponent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  /**
   * Inflation, the view lookups and context run before the attrs check, so both views exist when
   * built from code, and setHint(int) and setText(int) can read context.
   */
  @Override
  public void initAttributes(Context context, AttributeSet attrs) {
    final String infService = Context.LAYOUT_INFLATER_SERVICE;
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
    layoutInflater.inflate(R.layout.component_autocomplete_edittext_with_hint, this, true);

    editText = findViewById(R.id.edit_text);
    textInputLayout = findViewById(com.ipfdigital.creditea.fi.mw.R.id.text_input_layout);

    this.context = context;

    if (attrs == null) {
      return;
    }

    // The TypedArray is recycled in finally so it is released even if one of the reads throws.
    TypedArray ta = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.EditTextWithHintComponent, 0, 0);
    try {
      text = ta.getString(R.styleable.EditTextWithHintComponent_android_text);
      hint = ta.getString(R.styleable.EditTextWithHintComponent_android_hint);
      // Unlike the other numbers, maxLines has a real default of 1, so it is always applied below.
      maxLines = ta.getInteger(R.styleable.EditTextWithHintComponent_android_maxLines, 1);
      maxLength = ta.getInteger(R.styleable.EditTextWithHintComponent_android_maxLength, Integer.MIN_VALUE);
      inputType = ta.getInteger(R.styleable.EditTextWithHintComponent_android_inputType, Integer.MIN_VALUE);
      textSize = ta.getDimensionPixelSize(R.styleable.EditTextWithHintComponent_android_textSize, Integer.MIN_VALUE);
      imeOptions = ta.getInteger(R.styleable.EditTextWithHintComponent_android_imeOptions, Integer.MIN_VALUE);
      isEnabled = ta.getBoolean(R.styleable.EditTextWithHintComponent_inputEnabled, true);
      isHintCaps = ta.getBoolean(R.styleable.EditTextWithHintComponent_hintCaps, false);
    } finally {
      ta.recycle();
    }

    if (imeOptions != Integer.MIN_VALUE)
      editText.setImeOptions(imeOptions);

    if (inputType != Integer.MIN_VALUE)
      editText.setInputType(inputType);

    // With isHintCaps the whole hint is upper-cased; otherwise it goes through capitalize.
    textInputLayout.setHint(isHintCaps ? hint.toUpperCase() : capitalize(hint));

    editText.setMaxLines(maxLines);

    if (textSize != Integer.MIN_VALUE)
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    // The length filter caps how many characters the field accepts; with maxLength 10, an eleventh
    // character is rejected.
    if (maxLength != Integer.MIN_VALUE) {
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    // The initial text is cut before capitalizing: with maxLength 4 and text "abcdef" the view
    // gets capitalize("abcd"). A maxLength of 0 or less, including the unset Integer.MIN_VALUE,
    // skips the cut.
    if (maxLength > 0 && !TextUtils.isEmpty(text) && text.length() > maxLength) {
      editText.setText(capitalize(text.substring(0, maxLength)));
    } else {
      editText.setText(capitalize(text));
    }

    // Lets the text wrap onto the allowed lines instead of scrolling sideways.
    editText.setHorizontallyScrolling(false);

    // Runs last so that a disabled field's TYPE_NULL overrides any inputType applied above.
    setIsTextEnabled(isEnabled);
  }

  public TypefaceAutoCompleteTextView getEditText() {
    return editText;
  }

  /**
   * Reads what the view currently holds, so user edits are included; the text field keeps only the
   * XML value.
   */
  public String getText() {
    return editText.getText().toString();
  }

  /**
   * Capitalizes the string and puts it on the inner text view, not on the TextInputLayout that
   * initAttributes and setHintWithoutFormatting use.
   */
  public void setHint(int resourceId) {
    editText.setHint(capitalize(context.getString(resourceId)));
  }

  /**
   * Only stores the value; this call updates no view.
   */
  public void setHint(String hint) {
    this.hint = hint;
  }

  public void setHintAnimationEnabled(boolean hintAnimationEnabled) {
    textInputLayout.setHintAnimationEnabled(hintAnimationEnabled);
  }

  public void setHintWithoutFormatting(String hint) {
    textInputLayout.setHint(hint);
  }

  /**
   * Disabling sets TYPE_NULL so no keyboard edits the text. Passing true changes nothing, so it
   * does not restore an earlier input type.
   */
  public void setIsTextEnabled(boolean isEnabled) {
    if (!isEnabled) {
      editText.setInputType(InputType.TYPE_NULL);
    }
  }

  /**
   * Sets the text as given, without the capitalize call and substring cut that initAttributes
   * applies to the XML text.
   */
  public void setText(String text) {
    editText.setText(text);
  }

  /**
   * Reads the string through the context stored by initAttributes.
   */
  public void setText(int resourceId) {
    editText.setText(context.getString(resourceId));
  }
}
