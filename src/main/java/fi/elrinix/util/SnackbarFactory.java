/*
 * Creates Snackbars with a custom background. The two shorter forms use the purple_master colour
 * resource, with LENGTH_SHORT as the default length. The five-argument form takes a resolved
 * colour and also applies the medium font to the message text. None of the methods shows the
 * Snackbar; the caller must call show().
 */
package fi.elrinix.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import fi.elrinix.R;

public class SnackbarFactory {

    public static Snackbar createSnackbar(Context context, View parentView, String message) {
        return createSnackbar(context, parentView, message, Snackbar.LENGTH_SHORT);
    }

    public static Snackbar createSnackbar(Context context, View parentView, String message, int length) {
        Snackbar snackbar = Snackbar.make(parentView, message, length);
        ViewGroup snackbarView = (ViewGroup) snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_master));
        return snackbar;
    }

    public static Snackbar createSnackbar(Context context, View parentView, String message, int length, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(parentView, message, length);
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        FontUtil.getInstance(context).setMediumFontForView(snackbarTextView);
        ViewGroup snackbarView = (ViewGroup) snackbar.getView();
        // backgroundColor is a colour value, not a resource id, and goes straight to
        // setBackgroundColor.
        snackbarView.setBackgroundColor(backgroundColor);
        return snackbar;
    }

}
