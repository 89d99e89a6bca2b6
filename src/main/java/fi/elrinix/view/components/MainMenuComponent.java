/*
 * Menu row made of a leading icon, a label, a trailing proceed icon and two alternative dividers,
 * inflated from component_main_menu and configured once from XML attributes in initAttributes.
 * Icons are loaded through loadBitmap, so an unset reference gives null and the view keeps its
 * layout image or is hidden. The dividers work as a pair: exactly one of full-width and part-width
 * shows, unless hideDivider hides both. setFullWidthDivider switches the pair after construction.
 */
package fi.elrinix.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

public class MainMenuComponent extends Component {

    public Bitmap icon;
    public Bitmap iconProceed;
    public String text;
    public int textColor;
    public boolean hideProceedIcon = false;
    public boolean fullWidthDivider = false;
    public boolean hideDivider = false;

    public MainMenuComponent(Context context) {
        super(context);
    }

    public MainMenuComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public MainMenuComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_main_menu, this, true);

        // Rows built in code skip all attribute handling and keep the layout's defaults.
        if (attrs == null)
            return;

        TypedArray a = null;

        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainMenuComponent, 0, 0);
            text = a.getString(R.styleable.MainMenuComponent_android_text);
            hideProceedIcon = a.getBoolean(R.styleable.MainMenuComponent_hideProceedIcon, false);
            icon = loadBitmap(a.getResourceId(R.styleable.MainMenuComponent_menuIcon, unsetValue));
            iconProceed = loadBitmap(a.getResourceId(R.styleable.MainMenuComponent_menuIconProceed, unsetValue));
            // The text colour falls back to the primary_dark_text colour resource.
            textColor = a.getColor(R.styleable.MainMenuComponent_componentTextColor, ContextCompat.getColor(context, R.color.primary_dark_text));
            fullWidthDivider = a.getBoolean(R.styleable.MainMenuComponent_fullWidthDivider, false);
            hideDivider = a.getBoolean(R.styleable.MainMenuComponent_hideDivider, false);
        } finally {
            if (a != null)
                a.recycle();
        }

        ((TextView) findViewById(R.id.text)).setText(text);
        ((TextView) findViewById(R.id.text)).setTextColor(textColor);
        // GONE takes the proceed icon out of the layout, so the rest of the row reflows.
        findViewById(R.id.icon_proceed).setVisibility(hideProceedIcon ? View.GONE : View.VISIBLE);

        if (icon != null) {
            ((ImageView) findViewById(R.id.icon)).setImageBitmap(icon);
        }
        // When no proceed icon is given, the view keeps whatever image the layout sets.
        if (iconProceed != null) {
            ((ImageView) findViewById(R.id.icon_proceed)).setImageBitmap(iconProceed);
        }
        // INVISIBLE rather than GONE keeps the icon's space when there is no icon, so the label
        // does not move left.
        findViewById(R.id.icon).setVisibility(icon != null ? View.VISIBLE : View.INVISIBLE);

        findViewById(R.id.full_width_divider).setVisibility(fullWidthDivider ? View.VISIBLE : View.GONE);
        findViewById(R.id.part_width_divider).setVisibility(!fullWidthDivider ? View.VISIBLE : View.GONE);

        // Runs after the pair is chosen, so it overrides fullWidthDivider.
        if (hideDivider) {
            findViewById(R.id.full_width_divider).setVisibility(View.GONE);
            findViewById(R.id.part_width_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Always shows one of the two dividers, so it also brings back a divider hidden by
     * hideDivider.
     */
    public void setFullWidthDivider(boolean isEnabled) {
        findViewById(R.id.full_width_divider).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.part_width_divider).setVisibility(!isEnabled ? View.VISIBLE : View.GONE);
    }
}
