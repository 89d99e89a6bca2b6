/*
 * Styles a button-like view. initAttributes inflates a layout with a text view and reads text,
 * type, color, enabled state and text size from XML; styleButton then picks a background drawable
 * for the component and a text color for the label. The type string selects secondary, stroke or,
 * for any other value, default drawables. The color string selects yellow, blue, green, red or
 * black, with yellow for unknown values. Secondary text is always colored, while stroke and
 * default text is white when enabled and colored when disabled.
 */
package fi.elrinix.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

public class ButtonComponent extends Component {
  public Context context;
  public String text;
  public String type;
  public String color;
  public boolean isEnabled;
  public int textSize;

  public ButtonComponent(Context context) {
    super(context);
  }

  public ButtonComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ButtonComponent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ButtonComponent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  /**
   * Type and color are matched by equals against string resources, so XML values must match those
   * strings exactly. For example, type secondary with color blue picks
   * btn_component_blue_secondary and blue_master text.
   */
  private void styleButton(Context context, TextView textView, String type, String color, int textSize) {
    // An empty or null color becomes the purple color string before matching, which also keeps the
    // color.equals calls below from failing on null.
    if (TextUtils.isEmpty(color)) {
      color = context.getString(R.string.color_btn_component_purple);
    }

    // Holds a color resource id, turned into an actual color only at setTextColor.
    int textViewColor;
    int backgroundRes = 0;
    // A missing type attribute leaves type null, which falls through to the default drawables.
    if (context.getString(R.string.type_btn_component_secondary).equals(type)) {
      if (color.equals(context.getString(R.string.color_btn_component_yellow))) {
        backgroundRes = R.drawable.btn_component_yellow_secondary;
        textViewColor = R.color.shineYellow;

      } else if (color.equals(context.getString(R.string.color_btn_component_blue))) {
        backgroundRes = R.drawable.btn_component_blue_secondary;
        textViewColor = R.color.blue_master;

      } else if (color.equals(context.getString(R.string.color_btn_component_green))) {
        backgroundRes = R.drawable.btn_component_green_secondary;
        textViewColor = R.color.green_master;

      } else if (color.equals(context.getString(R.string.color_btn_component_red))) {
        backgroundRes = R.drawable.btn_component_red_secondary;
        textViewColor = R.color.dashboard_red_error;

      } else if (color.equals(context.getString(R.string.color_btn_component_black))) {
        backgroundRes = R.drawable.btn_component_black_secondary;
        textViewColor = R.color.black;

      } else {
        backgroundRes = R.drawable.btn_component_yellow_secondary;
        textViewColor = R.color.shineYellow;
      }
    } else {

      // Stroke and default differ only in their drawables; their text colors follow the same
      // enabled rule.
      if (context.getString(R.string.type_btn_component_stroke).equals(type)) {

        if (color.equals(context.getString(R.string.color_btn_component_yellow))) {
          backgroundRes = R.drawable.btn_component_yellow_stroke;
          // isEnabled() is the view's enabled state at styling time, not the isEnabled field.
          // initAttributes applies the declared state before styling, but a later enable or
          // disable does not restyle.
          textViewColor = !isEnabled() ? R.color.shineYellow : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_blue))) {
          backgroundRes = R.drawable.btn_component_blue_stroke;
          textViewColor = !isEnabled() ? R.color.blue_master : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_green))) {
          backgroundRes = R.drawable.btn_component_green_stroke;
          textViewColor = !isEnabled() ? R.color.green_master : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_red))) {
          backgroundRes = R.drawable.btn_component_red_stroke;
          textViewColor = !isEnabled() ? R.color.dashboard_red_error : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_black))) {
          backgroundRes = R.drawable.btn_component_black_stroke;
          textViewColor = !isEnabled() ? R.color.black : R.color.white;

        } else {
          backgroundRes = R.drawable.btn_component_yellow_stroke;
          textViewColor = !isEnabled() ? R.color.shineYellow : R.color.white;
        }

      } else {

        if (color.equals(context.getString(R.string.color_btn_component_yellow))) {
          backgroundRes = R.drawable.btn_component_yellow_default;
          textViewColor = !isEnabled() ? R.color.shineYellow : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_blue))) {
          backgroundRes = R.drawable.btn_component_blue_default;
          textViewColor = !isEnabled() ? R.color.blue_master : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_green))) {
          backgroundRes = R.drawable.btn_component_green_default;
          textViewColor = !isEnabled() ? R.color.green_master : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_red))) {
          backgroundRes = R.drawable.btn_component_red_default;
          textViewColor = !isEnabled() ? R.color.dashboard_red_error : R.color.white;

        } else if (color.equals(context.getString(R.string.color_btn_component_black))) {
          backgroundRes = R.drawable.btn_component_black_default;
          textViewColor = !isEnabled() ? R.color.black : R.color.white;

        } else {
          backgroundRes = R.drawable.btn_component_yellow_default;
          textViewColor = !isEnabled() ? R.color.shineYellow : R.color.white;
        }
      }
    }

    // The background goes on the component itself, not on the label.
    setBackgroundResource(backgroundRes);
    textView.setTextColor(ContextCompat.getColor(context, textViewColor));

    // Text size is applied in pixels; Integer.MIN_VALUE leaves the layout's own size.
    if (textSize != Integer.MIN_VALUE)
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  @Override
  public void initAttributes(Context context, AttributeSet attrs) {
    final String infService = Context.LAYOUT_INFLATER_SERVICE;
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
    layoutInflater.inflate(R.layout.component_default_button, this, true);

    // Set before the attrs check, since setColor and setType restyle with them on code-built
    // instances too; Integer.MIN_VALUE marks the text size as not set.
    this.context = context;
    textSize = Integer.MIN_VALUE;

    if (attrs == null) {
      return;
    }

    TypedArray ta = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.ButtonComponent, 0, 0);
    try {
      // type and color stay null when left out. styleButton treats a null type as the default type
      // and a null color as the purple color string.
      text = ta.getString(R.styleable.ButtonComponent_android_text);
      type = ta.getString(R.styleable.ButtonComponent_buttonType);
      color = ta.getString(R.styleable.ButtonComponent_buttonColor);
      // Buttons are enabled unless buttonEnabled is false.
      isEnabled = ta.getBoolean(R.styleable.ButtonComponent_buttonEnabled, true);
      textSize = ta.getDimensionPixelSize(R.styleable.ButtonComponent_android_textSize, Integer.MIN_VALUE);
    } finally {
      ta.recycle();
    }

    TextView textView = findViewById(R.id.text);
    // XML text goes through capitalize, as setText(int) does; setText(String) and setTextAsItIs do
    // not.
    textView.setText(capitalize(text));

    if (isEnabled) {
      enableButtonComponent();
    } else {
      disableButtonComponent();
    }

    // Styling follows the enable/disable call above, which does not touch colors.
    styleButton(context, textView, type, color, textSize);
  }

  /**
   * Clickable is cleared along with enabled, so the view no longer takes clicks.
   */
  public void disableButtonComponent() {
    setEnabled(false);
    setClickable(false);
  }

  public void enableButtonComponent() {
    setEnabled(true);
    setClickable(true);
  }

  public void setColor(String color) {
    // Restyles with the stored type and text size.
    this.color = color;
    styleButton(context, findViewById(R.id.text), type, this.color, textSize);
  }

  /**
   * Sets the label exactly as given.
   */
  public void setText(String text) {
    TextView textView = findViewById(R.id.text);
    textView.setText(text);
  }

  public void setText(int resourceId) {
    TextView textView = findViewById(R.id.text);
    textView.setText(capitalize(getContext().getString(resourceId)));
  }

  public void setTextAsItIs(int resourceId) {
    TextView textView = findViewById(R.id.text);
    textView.setText(getContext().getString(resourceId));
  }

  /**
   * Restyles with the stored color and text size. On a code-built instance color is still null and
   * becomes the purple string inside styleButton.
   */
  public void setType(String type) {
    this.type = type;
    styleButton(context, findViewById(R.id.text), this.type, color, textSize);
  }
}
