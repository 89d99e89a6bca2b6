/*
 * A menu row with a label, a divider and a SwitchCompat whose thumb and track are tinted per
 * checked state. initAttributes inflates the layout, keeps the switch and context in fields, and
 * then applies text, divider visibility and colours from XML. The public setters work on those
 * stored fields, so they depend on initAttributes having run first.
 */
package fi.elrinix.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import fi.elrinix.R;

public class SubMenuToggleComponent extends Component {

  public SwitchCompat toggleButton;
  public Context context;

  public String text;
  public boolean hideDivider;
  public int checkedThumbColor;

  public SubMenuToggleComponent(Context context) {
    super(context);
  }

  public SubMenuToggleComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SubMenuToggleComponent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SubMenuToggleComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Builds two ColorStateLists over the same unchecked/checked states and tints the wrapped thumb
   * and track drawables with them. The track uses one colour for both states, while the thumb uses
   * a resource colour when unchecked and the given colour when checked.
   */
  private void designToggleButton(Context context, SwitchCompat switchCompat, int checkedThumbColor) {
    @ColorRes int switchTrackColor = R.color.switch_track;
    @ColorRes int switchUncheckedThumbColor = R.color.switch_unchecked_thumb;

    // A negative attribute id matches when that state is absent, so the first row means "not
    // checked". ColorStateList picks the first row that matches, so the rows are read in this
    // order.
    final int[][] states = new int[][] {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};

    final int[] trackColors = new int[] {ContextCompat.getColor(context, switchTrackColor), ContextCompat.getColor(context, switchTrackColor)};
    final int[] thumbColors = new int[] {ContextCompat.getColor(context, switchUncheckedThumbColor), checkedThumbColor};

    Drawable thumbDrawable = switchCompat.getThumbDrawable();
    Drawable wrappedThumbDrawable = DrawableCompat.wrap(thumbDrawable);
    DrawableCompat.setTintList(wrappedThumbDrawable, new ColorStateList(states, thumbColors));
    Drawable trackDrawable = switchCompat.getTrackDrawable();
    Drawable wrappedTrackDrawable = DrawableCompat.wrap(trackDrawable);
    DrawableCompat.setTintList(wrappedTrackDrawable, new ColorStateList(states, trackColors));
  }

  @Override
  public void initAttributes(Context context, AttributeSet attrs) {
    // Stored for setHideToggle, which resolves a colour resource long after inflation.
    this.context = context;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.component_sub_menu_toggle, this, true);
    // The switch is looked up before the attrs check, so setters such as setChecked also work on
    // instances built without XML attributes.
    this.toggleButton = (SwitchCompat) this.findViewById(R.id.toggle);

    // Created from code, the row keeps the layout's text, divider and default switch colours, and
    // checkedThumbColor stays 0.
    if (null == attrs) {
      return;
    }

    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SubMenuToggleComponent, 0, 0);
    try {
      this.text = typedArray.getString(R.styleable.SubMenuToggleComponent_android_text);
      // If the XML leaves checkedThumbColor unset, the switch_checked_thumb_purple resource is
      // used.
      this.checkedThumbColor = typedArray.getColor(R.styleable.SubMenuToggleComponent_checkedThumbColor, ContextCompat.getColor(context, R.color.switch_checked_thumb_purple));
      this.hideDivider = typedArray.getBoolean(R.styleable.SubMenuToggleComponent_hideDivider, false);
    } finally {
      typedArray.recycle();
    }

    // Apply attributes
    TextView textTextView = (TextView) this.findViewById(R.id.text);
    textTextView.setText(this.text);

    View divider = this.findViewById(R.id.divider);
    divider.setVisibility(this.hideDivider ? View.GONE : View.VISIBLE);

    // The tint runs last, once checkedThumbColor holds either the XML value or the purple default.
    designToggleButton(context, this.toggleButton, this.checkedThumbColor);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    this.toggleButton.setOnCheckedChangeListener(listener);
  }

  public void setChecked(boolean checked) {
    this.toggleButton.setChecked(checked);
  }

  /**
   * Hiding the switch also greys the label. Showing it again does not restore the original text
   * colour.
   */
  public void setHideToggle(boolean hideToggle) {
    this.toggleButton.setVisibility(hideToggle ? GONE : VISIBLE);

    if (hideToggle) {
      TextView textTextView = (TextView) this.findViewById(R.id.text);
      // This uses the context stored by initAttributes.
      textTextView.setTextColor(ContextCompat.getColor(this.context, R.color.primary_grey_text));
    }

  }
}
