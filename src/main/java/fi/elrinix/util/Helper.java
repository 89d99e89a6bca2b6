/*
 * Static helpers for password fields: toggling masking while keeping the light font and the
 * cursor, sizing a small icon, and checking password strength.
 */
package fi.elrinix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import fi.elrinix.view.TypefaceEditText;

public class Helper {

    public static void changePasswordInputType(Context context, TypefaceEditText v, boolean isUnmask) {
        if (isUnmask) {
            v.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            v.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type can replace the field's typeface, so the light font is set again
        // after it.
        v.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Rubik-Light.ttf"));
        // Puts the cursor at the end of the text, since resetting the input type can move it.
        v.setSelection(v.length());
    }

    public static Drawable getIcon(Context context, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        // Bounds of 18 by 10 dp are converted to pixels for the current screen density.
        drawable.setBounds(0,0, (int) UIUtil.convertDpToPixel(18,context), (int) UIUtil.convertDpToPixel(10,context));
        return drawable;
    }

    /**
     * Needs at least 8 characters with an uppercase letter, a lowercase letter and a digit:
     * "Abcdefg1" passes, while "abcdefg1" fails because lowercasing leaves it unchanged, meaning
     * no uppercase letter.
     */
    public static boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        boolean hasUppercase = !password.equals(password.toLowerCase());
        boolean hasLowercase = !password.equals(password.toUpperCase());
        boolean hasNumber = password.matches(".*[0-9]+.*");


        return password.length() >= 8 && hasLowercase && hasUppercase && hasNumber;
    }

    public static String getPasswordValidationText(Context context, String password, boolean isSignup) {
        return null;
    }
}
