/*
 * Loads four weights of one font family from the app's assets and applies them to views, either
 * with a typeface passed in or with a weight chosen by the view's String tag. The static helpers
 * take the typeface as an argument, while the instance methods use the fields filled by the
 * constructor, so they need an instance from getInstance or the constructor. The tree walkers
 * visit children depth first: each child is styled, then searched if it is a ViewGroup. The
 * container passed to a walker is not styled itself.
 */
package fi.elrinix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class FontUtil {

	public Typeface typefaceBold, typefaceRegular, typefaceMedium, typefaceLight;

	public static final String TAG_FONT_REGULAR = "TAG_FONT_REGULAR";
	public static final String TAG_FONT_MEDIUM = "TAG_FONT_MEDIUM";
	public static final String TAG_FONT_BOLD = "TAG_FONT_BOLD";
	public static final String TAG_FONT_LIGHT = "TAG_FONT_LIGHT";

	public static final String FONT_NAME_BOLD = "fonts/Rubik-Bold.ttf";
	public static final String FONT_NAME_REGULAR = "fonts/Rubik-Regular.ttf";
	public static final String FONT_NAME_MEDIUM = "fonts/Rubik-Medium.ttf";
	public static final String FONT_NAME_LIGHT = "fonts/Rubik-Light.ttf";

	/**
	 * Reads every asset once here, so the walkers below only reuse the loaded typefaces.
	 */
	public FontUtil(Context context) {
		typefaceBold = Typeface.createFromAsset(context.getAssets(), FONT_NAME_BOLD);
		typefaceRegular = Typeface.createFromAsset(context.getAssets(), FONT_NAME_REGULAR);
		typefaceMedium = Typeface.createFromAsset(context.getAssets(), FONT_NAME_MEDIUM);
		typefaceLight = Typeface.createFromAsset(context.getAssets(), FONT_NAME_LIGHT);
	}

	public static volatile FontUtil instance;

	/**
	 * Synchronized lazy creation: only the first caller's context is used to load the fonts, and
	 * later calls return the same object whatever context they pass.
	 */
	public static synchronized FontUtil getInstance(final Context context) {
		if (instance == null) {
			instance = new FontUtil(context);
		}

		return instance;
	}


	/**
	 * Any view that is not a TextView, including null, is left unchanged.
	 */
	public static void setCorporateBrandingFont(View view, Typeface typeface) {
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
	 * A null container is ignored, so callers can pass a view lookup result directly.
	 */
	public static void setCorporateBrandingFontToChildren(ViewGroup container, Typeface typeface) {
		if (container == null) {
			return;
		}
		for (int i = 0; i < container.getChildCount(); i++) {
			setCorporateBrandingFont(container.getChildAt(i), typeface);
			// Recursing after styling the child means a nested layout such as a LinearLayout
			// inside a FrameLayout has its own text children styled too.
			if (container.getChildAt(i) instanceof ViewGroup) {
				setCorporateBrandingFontToChildren((ViewGroup) container.getChildAt(i), typeface);
			}
		}
	}

	/**
	 * The tag must be a String equal to one of the four TAG_ constants: a tag of "TAG_FONT_BOLD"
	 * picks typefaceBold, while any other tag, a non-String tag or no tag leaves the view as it
	 * is.
	 */
	public void setCorporateBrandingFontByTag(View view) {
		if (view != null && view.getTag() instanceof String) {
			if (TextUtils.equals(TAG_FONT_REGULAR, (String) view.getTag())) {
				setCorporateBrandingFont(view, typefaceRegular);
			} else if (TextUtils.equals(TAG_FONT_MEDIUM, (String) view.getTag())) {
				setCorporateBrandingFont(view, typefaceMedium);
			} else if (TextUtils.equals(TAG_FONT_BOLD, (String) view.getTag())) {
				setCorporateBrandingFont(view, typefaceBold);
			} else if (TextUtils.equals(TAG_FONT_LIGHT, (String) view.getTag())) {
				setCorporateBrandingFont(view, typefaceLight);
			}
		}
	}

	/**
	 * Same depth-first walk as setCorporateBrandingFontToChildren, but each child's weight comes
	 * from its own tag, so one layout can mix weights.
	 */
	public void setCorporateBrandingFontToChildrenByTag(ViewGroup container) {
		if (container == null) {
			return;
		}
		for (int i = 0; i < container.getChildCount(); i++) {
			setCorporateBrandingFontByTag(container.getChildAt(i));
			if (container.getChildAt(i) instanceof ViewGroup) {
				setCorporateBrandingFontToChildrenByTag((ViewGroup) container.getChildAt(i));
			}
		}
	}

	public void setLightFontForView(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typefaceLight);
		} else if (view instanceof Button) {
			((Button) view).setTypeface(typefaceLight);
		} else if (view instanceof EditText) {
			((EditText) view).setTypeface(typefaceLight);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setTypeface(typefaceLight);
		}
	}

	public void setMediumFontForView(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typefaceMedium);
		} else if (view instanceof Button) {
			((Button) view).setTypeface(typefaceMedium);
		} else if (view instanceof EditText) {
			((EditText) view).setTypeface(typefaceMedium);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setTypeface(typefaceMedium);
		}
	}

	public void setRegularFontForView(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typefaceRegular);
		} else if (view instanceof Button) {
			((Button) view).setTypeface(typefaceRegular);
		} else if (view instanceof EditText) {
			((EditText) view).setTypeface(typefaceRegular);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setTypeface(typefaceRegular);
		}
	}

	/**
	 * A ViewGroup gets only its descendants styled by tag, and any other view is styled by its own
	 * tag.
	 */
	public void setFontByTag(View v) {
		if (v instanceof ViewGroup) {
			setCorporateBrandingFontToChildrenByTag((ViewGroup) v);
		} else {
			setCorporateBrandingFontByTag(v);
		}
	}

	public void setFontToChildrenByTag(ViewGroup v) {
		setCorporateBrandingFontToChildrenByTag(v);
	}
}
