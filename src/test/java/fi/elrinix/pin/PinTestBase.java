package fi.elrinix.pin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import fi.elrinix.R;
import fi.elrinix.main.LoggedInTestBase;
import fi.elrinix.main.SignUpRepository;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A customer who logged in and has a six-digit PIN; helpers to type into the PIN screens and read their dialogs. */
public abstract class PinTestBase extends LoggedInTestBase {
    protected static final String PIN = "135790";

    @Before
    public void sixDigitPin() {
        server.with(bank -> customer.setPin(PIN));
        PinCodeRepository.INSTANCE.clearCachedData();
        PinCodeRepository.INSTANCE.setPinResetToken(null);
        SignUpRepository.INSTANCE.clearCachedData();
    }

    /** Types into the screen's PIN fields, as the keyboard does. */
    protected static void typePin(Activity a, String pin) {
        ((TextView) a.findViewById(R.id.input_pin_code_hack)).setText(pin);
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app to start a screen and gives its intent. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen that the app started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        return start(expected, nextStarted(expected));
    }

    /** The dialog that the screen shows under the tag, once it shows. */
    protected static Dialog dialog(Activity a, String tag) {
        DialogFragment[] d = new DialogFragment[1];
        await(() -> (d[0] = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag)) != null
                && d[0].getDialog() != null && d[0].getDialog().isShowing());
        return d[0].getDialog();
    }

    protected static String text(Dialog d) {
        StringBuilder all = new StringBuilder();
        collect(d.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
