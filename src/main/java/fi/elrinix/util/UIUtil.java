/*
 * Collects static Android UI helpers: converting dp to pixels, reading screen and bar sizes,
 * loading fonts, setting up the toolbar and status bar, showing toasts, formatting amounts and
 * card numbers, filtering decimal input, sorting transactions and joining error messages. Fonts
 * pass through getFont, whose soft-reference cache is shared by every font setter. The two toast
 * methods share lastToast and lastNetworkErrorToast, so each new toast cancels the previous one,
 * and while a network error toast is recorded no custom toast appears. Amount helpers all locate
 * the decimal point through getDecimalSeparatorIndex and take their separators from
 * CountryAttributesUtil. showToolbar calls changeStatusBarColor and setToolbarFont.
 */
package fi.elrinix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.statement.TransactionEntity;
import fi.elrinix.view.DecimalTextWatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Has only static members. Of the mutable static fields below, only fontCache is locked; the
 * others are read and written without any locking.
 */
public class UIUtil {

    /**
     * Null until getHistoryEventBackground first decodes it. After that the same bitmap is
     * returned on every call and stays referenced for as long as this field holds it.
     */
    public static Bitmap historyEventBackground;
    public static final long ANIMATION_DURATION = 400;
    
    /** Cache of created fonts. */
    public static final Hashtable<String, SoftReference<Typeface>> fontCache 
            = new Hashtable<String, SoftReference<Typeface>>();
    
    /**
     * The toast which was shown the last time. It is cancelled manually
     * before a new toast is shown.
     */
    public static Toast lastToast = null;
    /**
     * Set by showNetworkErrorToast. While it is non-null, showCustomToast returns without showing
     * anything.
     */
    public static Toast lastNetworkErrorToast = null;
    
    /**
     * Multiplies by the density and casts to int, which truncates toward zero. For example, 25 dp
     * at density 2.75 gives 68.75, which becomes 68.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }
    
    /**
     * Scales by densityDpi / 160 and keeps the fraction, unlike dpToPx. For example, 10 dp at 480
     * dpi gives 30.0, and 3 dp at 420 dpi gives 7.875.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the name of the density bucket matching the display density.
     */
    public static String getDensityName(Context context) {
        // The thresholds are tested from highest to lowest, so the first match wins. Density 2.625
        // gives "xhdpi", 3.5 gives "xxhdpi", and anything below 1.0 falls through to "ldpi".
        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Sums the distances travelled by the first pointer of the event, starting
     * from the given point and going through all its historical positions.
     */
    public static float getDistanceBetweenPoints(float startX, float startY, MotionEvent event) {
        // The historical samples are positions batched into this event before its current one.
        // With no history the loop is skipped and only the final straight segment is measured.
        int historySize = event.getHistorySize();
        float distance = 0.0f;
        // Each pass adds the straight length from the previous point to the next sample. For
        // example, start (0,0), one sample (3,4) and current (3,10) give 5 + 6 = 11.
        for (int i = 0; i < historySize; i++) {
            float historicalX = event.getHistoricalX(0, i);
            float historicalY = event.getHistoricalY(0, i);
            float dx = historicalX - startX;
            float dy = historicalY - startY;
            distance += Math.sqrt(dy * dy + dx * dx);
            // Moving the start to the sample just measured makes the total follow the path.
            // Without this step every segment would be measured from the original start point.
            startX = historicalX;
            startY = historicalY;
        }
        // This is the last segment, from the final sample (or the start point when there is none)
        // to the current position. Only pointer index 0 is used, so other fingers are ignored.
        float dx = event.getX(0) - startX;
        float dy = event.getY(0) - startY;
        return (float) (distance + Math.sqrt(dy * dy + dx * dx));
    }
    
    /**
     * Returns the height of the status bar for the app.
     */
    public static int getStatusBarHeight(Activity activity) {
        
        // Fallback used when the framework has no dimension resource of that name. getIdentifier
        // returns 0 in that case, which the check below treats as not found.
        int tempHeight = dpToPx(activity, 25);
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        
        // A found resource is already in pixels for the current display. Only the fallback goes
        // through dpToPx.
        return (resourceId > 0) ? activity.getResources().getDimensionPixelSize(resourceId) : tempHeight;
    }

    /**
     * Resolves the theme's actionBarSize attribute. It returns 0 when the theme does not define
     * it, and the toast methods then place their toasts at the very top.
     */
    public static int getActionbarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // Converts the complex dimension (for example 56dp) into whole pixels using the
            // current display metrics.
            return TypedValue.complexToDimensionPixelSize(typedValue.data, 
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }
    
    /**
     * Get the screen width in pixels.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        // Display.getSize reports the area available to the app, which can be smaller than the
        // physical display. The Context overload further down reads the resources' DisplayMetrics
        // instead.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    
    /**
     * Get the screen height in pixels.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
    
    /**
     * Returns the typeface (as in font asset) defined by the fontPath parameter
     * (the path from the assets folder on). To not to repeat the expensive
     * creating of the typeface each time it is used, the typefaces are cached
     * in runtime behind soft references.
     * 
     * @param context
     * @param fontPath
     * @param fullPath true, if the given path is the full asset specifier,
     *  false, if the given path is only the File name and we should expect
     *  that the font is in "fonts/" folder. 
     * @return
     */
    public static Typeface getFont(Context context, String fontPath, boolean fullPath) {
        // Locking the Hashtable itself makes the lookup, creation and insertion one step. Two
        // threads asking for the same missing font therefore never both create it.
        synchronized(fontCache) {
            // The key is fontPath exactly as passed, without any "fonts/" prefix. So "a.ttf"
            // requested with fullPath true and with fullPath false share one cache entry.
            SoftReference<Typeface> fontRef = fontCache.get(fontPath);
            Typeface typeface = null;
            // The garbage collector can clear a soft reference under memory pressure. When it has,
            // the font is created again and the entry is replaced.
            if (fontRef != null && fontRef.get() != null) {
                return fontRef.get();
            }

            // If the asset does not exist, createFromAsset throws and nothing is cached. Callers
            // such as setCustomFont catch this.
            typeface = Typeface.createFromAsset(context.getAssets(), (fullPath ? "" : "fonts/") + fontPath);
            fontCache.put(fontPath, new SoftReference<Typeface>(typeface));
            return typeface;
        }
    }
    
    /**
     * Button, EditText and RadioButton are all TextView subclasses, so any of them matches the
     * first check. Views that are not TextViews are left unchanged.
     */
    public static void setCustomFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof Button) {
            ((Button) view).setTypeface(typeface);
        } else if (view instanceof EditText) {
            ((EditText) view).setTypeface(typeface);
        } else if (view instanceof RadioButton) {
            ((RadioButton) view).setTypeface(typeface);
        }
    }
    
    /**
     * Returns false for a null or empty name, or when loading or applying the font throws. The
     * name is looked up inside the "fonts/" asset folder.
     */
    public static boolean setCustomFont(View view, Context context,
            String fontFileName) {
        if (TextUtils.isEmpty(fontFileName)) {
            return false;
        }
        try {
            Typeface typeface = getFont(context, fontFileName, false);
            // A view that is not a TextView fails the Button cast. The exception is caught below
            // and the method returns false.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else {
                ((Button) view).setTypeface(typeface);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    public static void setCustomFont(View view, Context context,
            AttributeSet attributeSet, int[] attribute, int attributeIndex) {
        // Reads the font file name from the given styleable attribute. A missing attribute gives
        // null, which setCustomFont answers with false.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                attribute);
        String fontFileName = typedArray.getString(attributeIndex);
        setCustomFont(view, context, fontFileName);
        // setCustomFont catches its own exceptions, so this recycle is always reached once
        // obtainStyledAttributes succeeds.
        typedArray.recycle();
    }
    
    public static void setToolbarFont(Toolbar toolbar, Context context) {
        // getToolbarTextView returns null when the reflective lookup fails. The toolbar then keeps
        // its current font.
        TextView toolbarTextView = getToolbarTextView(toolbar);
        if (toolbarTextView != null) {
            setCustomFont(toolbarTextView, 
                    getFont(context, "fonts/Rubik-Light.ttf", true));
        }
    }

    /**
     * Reads the private field mTitleTextView through reflection. getDeclaredField searches only
     * the runtime class of v, not its superclasses, so the result is non-null only when that exact
     * class declares the field. If the field cannot be found or read, the method returns null.
     */
    public static TextView getToolbarTextView(View v) {
        TextView result = null;
        try {
            Field titleTextViewField = v.getClass().getDeclaredField("mTitleTextView");
            titleTextViewField.setAccessible(true);
            TextView mTitleTextView = (TextView) titleTextViewField.get(v);
            result = mTitleTextView;
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return result;
    }
    
    /**
     * Finds the framework's title view by the id name "action_bar_title" and applies fontName as a
     * full asset path. Each outcome is logged, and any exception is logged rather than thrown.
     */
    public static void setActionbarFont(AppCompatActivity activity, String fontName) {
        try {
            final int actionBarTitleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
            if (actionBarTitleId != 0) {
                View title = activity.findViewById(actionBarTitleId);
                if (title != null) {
                    if (title instanceof TextView) {
                        TextView titleText = (TextView) title;
                        setCustomFont(titleText, 
                                getFont(activity, fontName, true));
                        Log.d(UIUtil.class, "setActionbarFont - success");
                    } else {
                        Log.d(UIUtil.class, "setActionbarFont - found the view, but it is not TextView!");
                    }
                } else {
                    Log.d(UIUtil.class, "setActionbarFont - fail, didn't get the view");
                }
            } else {
                Log.d(UIUtil.class, "setActionbarFont - fail, didn't find it");
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
    
    public static void changeStatusBarItemsColorMode(Activity activity,
            Boolean makeItLight) {
        // The light status bar flag exists from API 23. On earlier versions the call does nothing,
        // so a null makeItLight is never unboxed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Both branches change just the one bit and keep the other system UI flags on the
            // decor. A null makeItLight throws on unboxing.
            if (makeItLight) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static void showBackgroundBehindStatusbar(Activity activity,
                                                     Boolean makeItLight) {
        // The && stops before makeItLight is unboxed below API 23, so null is accepted there.
        // Unlike changeStatusBarItemsColorMode, both branches overwrite all system UI flags
        // instead of changing one bit. The Lollipop branch therefore also clears any light status
        // bar flag set earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && makeItLight) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    /**
     * Sets the same flags as the Lollipop branch above. Content is laid out behind the status bar,
     * and any other system UI flags on the decor are cleared.
     */
    public static void showBackgroundBehindStatusbar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    
    @SuppressLint("RestrictedApi")
    public static Toolbar showToolbar(ViewGroup baseViewWhereToAdd,
                                      boolean addAfterTheBaseView, boolean isVisible,
                                      @ColorRes int toolbarBckgr, int toolbarBckgrRgb,
                                      String title, BaseFragment.HomeButtonType homeButtonType,
                                      final AppCompatActivity activity, boolean toolbarBckgrIsResource,
                                      int titleColor, boolean showIcons,
                                      boolean showRightButton, BaseFragment.RightButtonType rightButtonType) {

        // Runs before the null check, so the status bar colour changes even when no toolbar is
        // added.
        changeStatusBarColor(activity, toolbarBckgr, toolbarBckgrIsResource, toolbarBckgrRgb);


        if (baseViewWhereToAdd == null) {
            return null;
        }

        Toolbar toolbar = null;
        // Because of the include id, calling this again on the same container reuses the toolbar
        // already there instead of adding a second one.
        if (baseViewWhereToAdd.findViewById(R.id.toolbar_in_include) != null) {
            toolbar = baseViewWhereToAdd.findViewById(R.id.toolbar_in_include);
        } else {
            // It did not exist - we can inflate and add it now.
            toolbar = (Toolbar) ((LayoutInflater)activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.include_layout_toolbar, baseViewWhereToAdd, false);
            // With addAfterTheBaseView true the toolbar becomes the last child; otherwise it is
            // inserted first, at index 0.
            if (addAfterTheBaseView) {
                baseViewWhereToAdd.addView(toolbar);
            } else {
                baseViewWhereToAdd.addView(toolbar, 0);
            }
        }
        // The layout's own title TextView gets the title here, and the action bar title is set too
        // further down.
        TextView titleTextView = ((TextView)toolbar.findViewById(R.id.tv_toolbar_title));
        titleTextView.setText(title);

        toolbar.setVisibility(isVisible ? View.VISIBLE
                : View.GONE);

        // The getSupportActionBar calls below depend on this step, which installs the toolbar as
        // the activity's action bar.
        activity.setSupportActionBar(toolbar);

        // Both branches take the colour from toolbarBckgrRgb. With the flag set it is resolved as
        // a colour resource id; otherwise it is used as a packed ARGB value.
        if (toolbarBckgrIsResource) {
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, toolbarBckgrRgb)));
        } else {
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbarBckgrRgb));
        }

        activity.getSupportActionBar().setTitle(title);
        // Remove the shadow
        activity.getSupportActionBar().setElevation(0);

        // With icons, the back placeholder is INVISIBLE when there is no home button, so it keeps
        // its space and balances the layout. Otherwise it is GONE. Without icons, all three
        // buttons are GONE.
        if (showIcons) {
            toolbar.findViewById(R.id.button_log_out).setVisibility(View.VISIBLE);

            if (homeButtonType == BaseFragment.HomeButtonType.MISSING) {
                toolbar.findViewById(R.id.button_back_dummy).setVisibility(View.INVISIBLE);
            } else {
                toolbar.findViewById(R.id.button_back_dummy).setVisibility(View.GONE);
            }
        } else {
            toolbar.findViewById(R.id.button_right).setVisibility(View.GONE);
            toolbar.findViewById(R.id.button_log_out).setVisibility(View.GONE);
            toolbar.findViewById(R.id.button_back_dummy).setVisibility(View.GONE);
        }

        if (homeButtonType != BaseFragment.HomeButtonType.MISSING) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);

            // For these three types the default home icon and logo are turned off. Only the
            // indicator chosen below is shown.
            if (homeButtonType == BaseFragment.HomeButtonType.CLOSE
                    || homeButtonType == BaseFragment.HomeButtonType.BACKWARD
                    || homeButtonType == BaseFragment.HomeButtonType.FORWARD) {
                activity.getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
            }
            // BACKWARD, FORWARD and INFO each get a fixed icon. All other types, such as BACK and
            // CLOSE, take the exit or back icon picked from the background below.
            if (homeButtonType == BaseFragment.HomeButtonType.BACKWARD) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icn_fastforward_normal_reversed);
            } else  if (homeButtonType == BaseFragment.HomeButtonType.FORWARD) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icn_fastforward_normal);
            }  else  if (homeButtonType == BaseFragment.HomeButtonType.INFO) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icn_info_normal);
            } else {
                int imageResource;

                // toolbarBckgrRgb is compared with colour resource ids, so these branches only
                // match when the caller passed a resource id in it. For example, CLOSE on
                // R.color.mint gives the orange exit icon, and BACK on R.color.white gives
                // toolbar_back.
                if (toolbarBckgrRgb == R.color.mint || R.color.account_info_bar == toolbarBckgrRgb || R.color.white == toolbarBckgrRgb) {
                    imageResource = R.drawable.icn_exit_orange;
                } else {
                    imageResource = R.drawable.icn_exit_normal;
                }

                if (homeButtonType != BaseFragment.HomeButtonType.CLOSE) {
                    if (toolbarBckgrRgb == R.color.light_grey || toolbarBckgrRgb == R.color.mint
                            || toolbarBckgrRgb == R.color.account_info_bar
                            || toolbarBckgrRgb == R.color.white || toolbarBckgrRgb == R.color.transparent) {
                        imageResource = R.drawable.toolbar_back;
                    } else {
                        imageResource = R.drawable.icn_back_normal;
                    }
                }
                activity.getSupportActionBar().setHomeAsUpIndicator(imageResource);
            }

            // This runs after the showIcons block and overrides it. The right button replaces the
            // back placeholder, while the log out button stays INVISIBLE so its space is kept.
            if (showRightButton) {
                toolbar.findViewById(R.id.button_right).setVisibility(View.VISIBLE);
                toolbar.findViewById(R.id.button_back_dummy).setVisibility(View.GONE);
                toolbar.findViewById(R.id.button_log_out).setVisibility(View.INVISIBLE);
            } else {
                toolbar.findViewById(R.id.button_right).setVisibility(View.INVISIBLE);
            }
        } else {
            // Here there is no home button. With a right button, the placeholders stay INVISIBLE
            // so the title keeps its position.
            if (showRightButton) {
                toolbar.findViewById(R.id.button_right).setVisibility(View.VISIBLE);
                toolbar.findViewById(R.id.button_back_dummy).setVisibility(View.INVISIBLE);
                toolbar.findViewById(R.id.button_log_out).setVisibility(View.INVISIBLE);
            } else if(homeButtonType == BaseFragment.HomeButtonType.MISSING){
                toolbar.findViewById(R.id.button_right).setVisibility(View.GONE);
            } else {
                toolbar.findViewById(R.id.button_right).setVisibility(View.INVISIBLE);
            }
            // Clears any indicator an earlier call left on the same activity's action bar.
            activity.getSupportActionBar().setHomeAsUpIndicator(null);
        }

        if (showRightButton) {
            ImageView rightButton = ((ImageView)toolbar.findViewById(R.id.button_right));
            // When showRightButton is true, rightButtonType must be non-null, because a switch on
            // a null enum throws NullPointerException. Other types keep the image from the layout.
            switch (rightButtonType) {
                case INFO:
                    rightButton.setImageResource(R.drawable.icn_info_colorful); break;
                case ADD:
                    rightButton.setImageResource(R.drawable.icn_plus); break;
                case SETTINGS:
                    rightButton.setImageResource(R.drawable.icn_settings_colorful); break;
                default:
                    break;
            }
        }

        // Integer.MIN_VALUE means no explicit title colour. Then only the light backgrounds listed
        // get deepBlue, and any other background keeps the toolbar's current title colour.
        if (titleColor != Integer.MIN_VALUE) {
            toolbar.setTitleTextColor(titleColor);
        } else if ((toolbarBckgrRgb == R.color.light_grey || toolbarBckgrRgb == R.color.mint
                || toolbarBckgrRgb == R.color.account_info_bar)) {
            toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.deepBlue));
        }

        // Only these three types make the navigation icon act as back. FORWARD and INFO get no
        // listener here.
        if (homeButtonType == BaseFragment.HomeButtonType.CLOSE
                || homeButtonType == BaseFragment.HomeButtonType.BACKWARD
                || homeButtonType == BaseFragment.HomeButtonType.BACK) {
            toolbar.setNavigationOnClickListener(new Toolbar.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }

        // Applied last, to the toolbar's own internal title view found by reflection. The custom
        // tv_toolbar_title view is not touched by this call.
        UIUtil.setToolbarFont(toolbar, activity);

        return toolbar;
    }

    public static void changeStatusBarColor(AppCompatActivity activity, int toolbarBckgr, boolean toolbarBckgrIsResource, int toolbarBckgrRgb) {
        if (activity == null) {
            return;
        }
        // toolbarBckgr must be positive even when toolbarBckgrRgb supplies the colour, so 0 means
        // no status bar change at all.
        if (toolbarBckgr > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect while the window draws its own system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (toolbarBckgrIsResource) {
                window.setStatusBarColor(ContextCompat.getColor(activity, toolbarBckgr));
            } else {
                window.setStatusBarColor(toolbarBckgrRgb);
            }
        }
    }
    public static void showCustomToast(Context context,
            @StringRes int toastTextId, @ToastDuration int duration, boolean showUnderToolbar) {
        String text = context.getString(toastTextId);
        showCustomToast(context, text, duration, showUnderToolbar);
    }

    public static void showCustomToast(Context context,
                                       String text, @ToastDuration int duration, boolean showUnderToolbar) {
        // Do not show the custom toast if a network error is showing.
        if (lastNetworkErrorToast != null) {
            return;
        }

        // The view is inflated without a parent because the Toast owns it, so layout params from
        // the root of custom_toast are not applied.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(
                R.layout.custom_toast, null);
        TextView headerTextView = (TextView)toastLayout.findViewById(R.id.text_simple_header);
        headerTextView.setText(text);

        Toast toast = new Toast(context);
        toast.setView(toastLayout);
        // Placed at the top and stretched to full width. It is offset by the action bar height
        // when showUnderToolbar is set, and sits at offset 0 otherwise.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                showUnderToolbar ? UIUtil.getActionbarHeight(context) : 0);
        toast.setDuration(duration);

        // Cancel the last toast by force
        if (lastToast != null) {
            // Cancelling the previous toast makes a new message replace the old one at once
            // instead of waiting in the system toast queue.
            lastToast.cancel();
        }

        lastToast = toast;
        toast.show();
    }

    public static void showNetworkErrorToast(Context context,
                                             @ToastDuration int duration) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(
                R.layout.custom_network_error_toast, null);

        // Always placed under the action bar height, as a custom toast with showUnderToolbar set
        // would be.
        Toast toast = new Toast(context);
        toast.setView(toastLayout);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                UIUtil.getActionbarHeight(context));
        toast.setDuration(duration);

        // Cancel the last toast by force
        if (lastToast != null) {
            lastToast.cancel();
        }

        if (lastNetworkErrorToast != null) {
            lastNetworkErrorToast.cancel();
        }

        // Once recorded here, this toast makes showCustomToast return early for as long as the
        // field stays non-null.
        lastNetworkErrorToast = toast;
        lastNetworkErrorToast.show();
    }
    
    /**
     * Returns a darker shade of the passed colour. The second parameter is not used.
     */
    public static int darkenColor(int color, int opacity) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value (brightness) channel is scaled; hue and saturation stay the same. For
        // example, value 1.0 becomes 0.7. HSVToColor returns a fully opaque colour, so any alpha
        // in the input is dropped.
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns a more saturated version of the passed colour.
     */
    public static int saturateColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation 0.2 becomes 0.6. Saturation 0.5 would become 1.5, which HSVToColor pins to
        // 1.0. Grey input (saturation 0) stays grey, and the result is fully opaque.
        hsv[1] *= 3.0f;
        return Color.HSVToColor(hsv);
    }

    public static Bitmap getHistoryEventBackground(Context context) {
        if (historyEventBackground == null) {
            // Decoded once and kept in the static field. There is no lock, so two threads arriving
            // at once could each decode it.
            historyEventBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_field);
        }
        return historyEventBackground;
    }

    /**
     * Measures the maximum text length which can be placed to the text view.
     */
    public static String measureMaxStringLengthForTextView(TextView targetTextView, String textToMeasure) {
        // Tries ever longer prefixes and returns the longest one narrower than the view's measured
        // width. For example, prefix widths 30, 60 and 100 with a width of 100 give the first two
        // characters. Before layout the width is 0, so the result is "". Empty input returns "".
        for (int charIndex = 1; charIndex <= textToMeasure.length(); charIndex++) {
            String subString = textToMeasure.substring(0, charIndex);
            float textWidthPixels = targetTextView.getPaint().measureText(subString);
            if (textWidthPixels >= targetTextView.getMeasuredWidth()) {
                return textToMeasure.substring(0, charIndex - 1);
            }
        }
        return textToMeasure;
    }

    /**
     * Formats a card number: a space after every group of four digits,
     * then spaces between all the characters.
     */
    public static String setCardNumberFormat(String cardName){
        if(cardName == null){
            return null;
        } else {
            // Puts a space after each group of four digits that has another digit after it.
            // "1234567890123456" becomes "1234 5678 9012 3456". setSpaceBetweenLetters then puts a
            // space after every character but the last, so "12345" ends as "1 2 3 4   5".
            cardName = cardName.replaceAll("(\\d{4})(?=\\d)", "$1 ");
            return UIUtil.setSpaceBetweenLetters(cardName);
        }
    }
    
    /**
     * Adds no spans; it only turns a null amount into an empty Spannable.
     */
    public static Spannable getDecimalFormatSpannable(String amountString){
        if(amountString == null){
            return new SpannableString("");
        } else {
            return new SpannableString(amountString);
        }
    }

    public static String setSpaceBetweenLetters(String input) {
        if(input != null){
            // Each character except the last gets a space after it, so "abc" becomes "a b c".
            // Empty input stays empty.
            return input.replaceAll(".(?!$)", "$0 ");
        } else {
            return null;
        }
    }

    public static String getHiddenCardNumber(String cardNumber) {
        if (!TextUtils.isEmpty(cardNumber)) {
            // Only the last four characters are kept after three masked groups. "1234567812345678"
            // gives "•••• •••• •••• 5678", and input of four or fewer characters is appended
            // whole.
            return "•••• •••• ••••" + " " + (!TextUtils.isEmpty(cardNumber) && cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber);
        }
        return null;
    }
    
    /**
     * Hide decimal places from large amounts.
     */
    public static String hideDecimalPlacesIfNeeded(String amount) {
        // Throws on null, because getDecimalSeparatorIndex calls indexOf on the amount.
        int decimalSeparatorIndex = UIUtil.getDecimalSeparatorIndex(amount);
        if (decimalSeparatorIndex > -1) {
            String wholeAmount = amount.substring(0, decimalSeparatorIndex);
            // The count includes grouping characters and any sign. "123456,78" becomes "123456"
            // and "12 345,67" becomes "12 345", while "1234,50" is returned as is.
            if (wholeAmount.length() > 5) {
                return wholeAmount;
            }
        }
        return amount;
    }
    
    /**
     * Reads widthPixels from the resources' DisplayMetrics, unlike the Activity overload, which
     * asks the window's display.
     */
    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Pads to two decimals. Null and "" give "0.00", "5" gives "5.00", "5," gives "5,00" and "5.1"
     * gives "5.10"; "5.123" is left as is unless '.' is the grouping separator.
     */
    public static String getValueAsDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        // A whole amount in the app's grouping, such as "1,000" where ',' groups, counts as having
        // no separator, so it becomes "1,000.00". The appended separator is always '.', whatever
        // the decimal separator is.
        int separatorIndex = getDecimalSeparatorIndex(value);
        if (separatorIndex < 0) {
            value = value + ".00";
        } else {
            // Nothing after the separator: add both decimals
            if (separatorIndex + 1 >= value.length()) {
                value = value + "00";
            }
            // Only one number after the separator: add one more zero at the end
            else if (separatorIndex + 2 >= value.length()) {
                value = value + "0";
            }
        }

        return value;
    }
    
    /**
     * Hides the decimals from the amount string, if there is nothing
     * in them. If the decimals are such as ",00", they will be removed from
     * the string. A single decimal such as ",1" is padded to ",10". Other
     * decimals such as ",01" won't be touched.
     */
    public static String hideDecimalPlacesIfNoCentsThere(String amount) {
        int decimalSeparatorIndex = UIUtil.getDecimalSeparatorIndex(amount);
        // A separator in the last position is left alone, so "5," comes back unchanged.
        if (decimalSeparatorIndex > -1 && decimalSeparatorIndex + 1 < amount.length()) {
            String decimals = amount.substring(decimalSeparatorIndex + 1);
            // Anything after the separator other than digits, such as a currency suffix, makes
            // Long.parseLong throw NumberFormatException. "5,00" gives "5", "5,1" gives "5,10",
            // and "5,05" stays as it is.
            long decimalValue = Long.parseLong(decimals);
            if (decimalValue == 0) {
                return amount.substring(0, decimalSeparatorIndex);
            } else if (decimals.length() == 1) {
                amount = amount + "0";
            }
        }
        return amount;
    }
    
    /**
     * Get the index of the decimal separator (the later one of ',' and '.').
     * If not found, the method will return -1.
     */
    public static int getDecimalSeparatorIndex(String amount) {
        // Uses the first ',' and the first '.', and takes the later of the two. "1.234,56" gives
        // 5, "1,234,567.89" gives 9, and "1,5" gives 1 unless the text matches the grouping
        // pattern below. Null input throws.
        int first = amount.indexOf(",");
        int second = amount.indexOf(".");
        int index = Math.max(first, second);
        // A whole amount grouped with the app's grouping separator, such as "1,000" or "1.234.567"
        // where that is ',' or '.', has no decimal separator.
        if (index > -1 && amount.charAt(index) == CountryAttributesUtil.INSTANCE.getGroupingSeparator()
                && amount.substring(index).matches("(\\" + amount.charAt(index) + "[0-9]{3})+")) {
            return -1;
        }
        return index;
    }
    
    public static Context updateLanguage(Context context, String languageCode) {
        // Starts from Util.getCurrentLocale and replaces it only when a non-empty language code is
        // given.
        Locale locale = Util.getCurrentLocale(context);

        if (!TextUtils.isEmpty(languageCode)) {
            locale = new Locale(languageCode);
        }
        // Changes the JVM default locale for the whole process, which affects later default-locale
        // formatting such as new DecimalFormat() and toLowerCase.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Updates the existing resources' configuration in place and also builds a new context
        // from it. Callers should use the returned context, since only it is guaranteed to carry
        // the new locale.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        context = context.createConfigurationContext(configuration);

        return context;
    }
    
    public static String formatAmountHideDecimalPlaces(String stringValue) {
        return formatAmountHideDecimalPlaces(stringValue, 2);
    }

    public static String formatAmountHideDecimalPlaces(String stringValue, int maxDecimals) {
        // The default constructor takes the pattern of the default locale, and its separators are
        // then swapped for the app's own.
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setDecimalSeparator(CountryAttributesUtil.INSTANCE.getDecimalSeparator());
        symbols.setGroupingSeparator(CountryAttributesUtil.INSTANCE.getGroupingSeparator());
        formatter.setDecimalFormatSymbols(symbols);

        // Rounds with DecimalFormat's default half-even mode and shows no trailing zeros. For
        // example, with ',' grouping and '.' decimal, "1234.5" formats as "1,234.5", which the
        // next step pads to "1,234.50". "1234.00" formats as "1,234" and stays that way.
        formatter.setMaximumFractionDigits(maxDecimals);

        String amountWithSeparators = formatter.format(Util.parseBigDecimal(stringValue));

        String amountWithCentsHidden = UIUtil.hideDecimalPlacesIfNoCentsThere(amountWithSeparators);

        return amountWithCentsHidden;
    }

    public static String formatAmount(String amount, String currency) {
        return formatAmount(amount, currency, false);
    }

    public static String formatAmount(String amount, String currency, boolean makePositiveNumber) {
        // Always shows two decimals, at least one integer digit and groups of three, with the
        // currency as a literal suffix after a space. For example, "1234.5" with "EUR", space
        // grouping and ',' decimal gives "1 234,50 EUR".
        String decimalFormat = "#,##0.00";
        decimalFormat = decimalFormat
                + (TextUtils.isEmpty(currency) ? "" : " " + currency);

        DecimalFormat formatter = new DecimalFormat(decimalFormat);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setDecimalSeparator(CountryAttributesUtil.INSTANCE.getDecimalSeparator());
        symbols.setGroupingSeparator(CountryAttributesUtil.INSTANCE.getGroupingSeparator());
        formatter.setDecimalFormatSymbols(symbols);

        if (makePositiveNumber) {
            // abs drops the sign, so "-12.3" formats like "12.3". Rounding is half-even, so
            // "0.125" gives "0.12".
            return formatter.format(Util.parseBigDecimal(amount).abs());
        } else {
            return formatter.format(Util.parseBigDecimal(amount));
        }
    }
    
    public static InputFilter createDecimalInputFilter(final int numDigits) {
        return new InputFilter(){
            // Requires at least one digit before an optional ',' or '.', followed by up to
            // numDigits decimals. With numDigits 2, "12," and "12.34" pass but ".5" and "12.345"
            // do not.
            final Pattern pattern = Pattern.compile("[0-9]+(?:[\\.,][0-9]{0," + numDigits + "})?");
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {

                // Builds the text as it would be after the edit, so the whole result is checked
                // rather than only the inserted characters.
                CharSequence newString = TextUtils.concat(dest.subSequence(0, dstart),
                        source.subSequence(start, end),
                        dest.subSequence(dend, dest.length()));

                if(!pattern.matcher(newString).matches()){
                    // Returning "" replaces only the inserted text, so a pure deletion still goes
                    // through even when the result does not match, for example clearing the field.
                    // Returning null accepts the edit unchanged.
                    return "";
                }
                return null;
            }
        };
    }
    
    public static InputFilter createDecimalInputFilter(final int numDigits, final int numDecimals) {
        return new InputFilter(){
            // Unlike the overload above, this limits the whole part to numDigits and allows it to
            // be empty. With 5 and 2, ",5" passes while "123456" does not.
            final Pattern pattern = Pattern.compile("[0-9]{0," + numDigits + "}+(?:[\\.,][0-9]{0," + numDecimals + "})?");
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {

                CharSequence newString = TextUtils.concat(dest.subSequence(0, dstart),
                        source.subSequence(start, end),
                        dest.subSequence(dend, dest.length()));

                if(!pattern.matcher(newString).matches()){
                    return "";
                }
                return null;
            }
        };
    }
    
    public static void setupDecimalTextView(TextView textView) {
        setupDecimalTextView(textView, new DecimalTextWatcher());
    }
    
    public static void setupDecimalTextView(TextView targetTextView, TextWatcher decimalTextWatcher) {
        // setFilters replaces any filters already on the view, such as a maxLength from XML.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = UIUtil.createDecimalInputFilter(2);
        filterArray[1] = new InputFilter.LengthFilter(20);
        targetTextView.setFilters(filterArray);
        // The watcher is added, not swapped, so calling this twice on the same view registers it
        // twice.
        targetTextView.addTextChangedListener(decimalTextWatcher);
    }

    public static View showAccountInfoBar(ViewGroup targetContainer, boolean visible,
                                          AppCompatActivity activity) {
        // Returns null without adding anything when the bar is not wanted. An existing bar is
        // neither hidden nor removed in that case.
        if (targetContainer == null || !visible) {
            return null;
        }
        View accountInfoBarView = null;
        if (targetContainer.findViewById(R.id.account_info_bar_in_include) != null) {
            accountInfoBarView = targetContainer.findViewById(R.id.account_info_bar_in_include);
        } else {
            // It did not exist - we can inflate and add it now.
            accountInfoBarView = ((LayoutInflater)activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.include_account_info_bar, targetContainer, false);

            // Inserted at index 1, so it lands after the first child. The container must already
            // hold at least one child, or addView throws IndexOutOfBoundsException.
            targetContainer.addView(accountInfoBarView, 1);
        }
        accountInfoBarView.setVisibility(!visible ? View.GONE
                : View.VISIBLE);

        return accountInfoBarView;
    }

    public static String replaceLanguageDotlessI(String inputValue) {
        if (TextUtils.isEmpty(inputValue)) {
            return inputValue;
        }
        // toLowerCase uses the default locale. Under Turkish rules 'I' lowercases to the dotless
        // form, which the next line turns into 'i', so "IŞIK" ends as "işik".
        String lowerCase = inputValue.toLowerCase();
        // Replace Turkish 'dotless i' (Unicode u0131) with normal 'i'
        lowerCase = lowerCase.replace("\u0131", "i");
        return lowerCase;
    }

    public static void sortTransactionsByDateAndFilingCode(List<TransactionEntity> items) {
        if (items != null && !items.isEmpty()) {
            // Sorts newest date first, then larger numeric filing code first. A null date sorts
            // after any date; a filing code that does not parse makes the pair compare equal.
            Collections.sort(items, (transaction, t1) -> {
                Date date1 = transaction.getFormattedDateTimeForSorting();
                Date date2 = t1.getFormattedDateTimeForSorting();
                if (date1 == null || date2 == null) {
                    // A null date is placed after a non-null one, and two null dates compare
                    // equal.
                    return date1 == null ? (date2 == null ? 0 : 1) : -1;
                }
                if (date1 != null && date2 != null) {
                    if (t1.getFormattedDateTimeForSorting().getTime()
                            != transaction.getFormattedDateTimeForSorting().getTime()) {
                        // Comparing t1 with transaction, rather than the other way round, reverses
                        // the natural order, so newer dates come first.
                        return t1.getFormattedDateTimeForSorting().compareTo(transaction.getFormattedDateTimeForSorting());
                    } else {
                        try {
                            // Filing codes are compared as numbers. A null or non-numeric code
                            // throws inside Long.valueOf, is caught, and the pair then falls
                            // through to 0.
                            if (Long.valueOf(transaction.getFilingCode()) > Long.valueOf(t1.getFilingCode())) {
                                return -1;
                            } else if (Long.valueOf(transaction.getFilingCode()) < Long.valueOf(t1.getFilingCode())) {
                                return 1;
                            }
                        }
                        catch (Exception ex) {}
                    }
                }
                return 0;
            });
        }
    }

    @NonNull
    public static String getErrorText(HashMap<String, String> errorMap, Context parentContext) {
        String errorMessage = null;
        // Receive the error message combining all the message data
        if (errorMap != null && errorMap.size() > 0) {
            // HashMap iteration order is unspecified, so the order of the joined messages is not
            // fixed. For example, {"a":"Bad","b":""} gives "Bad".
            for (String eachErrorMessage : errorMap.values()) {
                if (!TextUtils.isEmpty(eachErrorMessage)) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = eachErrorMessage;
                    } else {
                        errorMessage = errorMessage + ",\n" + eachErrorMessage;
                    }
                }
            }
        }

        // No messages in the values: fall back to the keys
        if (TextUtils.isEmpty(errorMessage) && errorMap != null && errorMap.size() > 0) {
            // Keys are joined with a plain newline, unlike values, which use a comma and a
            // newline. For example, {"E1":"","E2":null} gives "E1" and "E2" on separate lines, in
            // either order.
            for (String eachErrorMessage : errorMap.keySet()) {
                if (!TextUtils.isEmpty(eachErrorMessage)) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = eachErrorMessage;
                    } else {
                        errorMessage = errorMessage + "\n" + eachErrorMessage;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(errorMessage) && parentContext != null) {
            // The generic string is used only when neither the values nor the keys yield any text.
            errorMessage = parentContext.getString(R.string.error_unknown);
        }

        return errorMessage;
    }

    /**
     * Has source retention, so it is discarded at compile time. It lists no allowed values itself;
     * it only marks the duration parameters of the toast methods.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastDuration {}

}
