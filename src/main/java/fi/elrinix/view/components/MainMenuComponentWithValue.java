/*
 * Menu row with an icon, a label and a value text on the right, inflated from
 * component_main_menu_with_value. initAttributes reads only text, menuIcon and componentTextColor
 * from the MainMenuComponent styleable and applies the one colour to both the label and the value.
 * The value arrives later through setValueText.
 */
package fi.elrinix.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

public class MainMenuComponentWithValue extends Component {

    public Bitmap icon;
    public String text;
    public int textColor;

    public MainMenuComponentWithValue(Context context) {
        super(context);
    }

    public MainMenuComponentWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuComponentWithValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public MainMenuComponentWithValue(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_main_menu_with_value, this, true);

        // Without attributes nothing is applied, including the value colour.
        if (attrs == null)
            return;

        TypedArray a = null;

        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainMenuComponent, 0, 0);
            text = a.getString(R.styleable.MainMenuComponent_android_text);
            // An unset menuIcon gives -1, which loadBitmap turns into null.
            icon = loadBitmap(a.getResourceId(R.styleable.MainMenuComponent_menuIcon, unsetValue));
            textColor = a.getColor(R.styleable.MainMenuComponent_componentTextColor, ContextCompat.getColor(context, R.color.primary_dark_text));
        } finally {
            if (a != null)
                a.recycle();
        }

        ((TextView) findViewById(R.id.text)).setText(text);
        ((TextView) findViewById(R.id.text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.text_value)).setTextColor(textColor);

        if (icon != null) {
            ((ImageView) findViewById(R.id.icon)).setImageBitmap(icon);
        }
        // INVISIBLE keeps the icon's space when no icon was given.
        findViewById(R.id.icon).setVisibility(icon != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Null or empty hides the value view with GONE; any other string shows it, so a hidden value
     * comes back once text is set.
     */
    public void setValueText(String newValue) {
        if (TextUtils.isEmpty(newValue)) {
            findViewById(R.id.text_value).setVisibility(GONE);
        } else {
            findViewById(R.id.text_value).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.text_value)).setText(newValue);
        }
    }
}
