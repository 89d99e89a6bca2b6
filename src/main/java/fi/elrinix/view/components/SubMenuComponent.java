/*
 * A menu row that inflates its own layout and takes its label and proceed-icon visibility from XML
 * attributes. initAttributes fills the row and applies the attributes once, and setText later
 * replaces the label on the inflated view.
 */
package fi.elrinix.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fi.elrinix.R;

public class SubMenuComponent extends Component {

  public String text;
  public boolean hideProceedIcon = false;

  public SubMenuComponent(Context context) {
    super(context);
  }

  public SubMenuComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SubMenuComponent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SubMenuComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void initAttributes(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this view makes the inflated children searchable by findViewById below.
    inflater.inflate(R.layout.component_sub_menu, this, true);

    // Without attributes the label stays null, hideProceedIcon stays false and the layout's own
    // icon visibility is kept.
    if (null == attrs) {
      return;
    }

    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SubMenuComponent, 0, 0);
    try {
      this.text = typedArray.getString(R.styleable.SubMenuComponent_android_text);
      this.hideProceedIcon = typedArray.getBoolean(R.styleable.SubMenuComponent_hideProceedIcon, false);
    } finally {
      // The TypedArray is recycled in finally so it is released even if reading an attribute
      // throws.
      typedArray.recycle();
    }

    TextView textTextView = (TextView) this.findViewById(R.id.text);
    textTextView.setText(this.text);

    View proceedIcon = this.findViewById(R.id.icon_proceed);
    proceedIcon.setVisibility(this.hideProceedIcon ? View.GONE : View.VISIBLE);
  }

  /**
   * Only the TextView changes here, so the text field keeps whatever value came from XML.
   */
  public void setText(String text) {
    TextView textTextView = (TextView) this.findViewById(R.id.text);
    textTextView.setText(text);
  }
}
