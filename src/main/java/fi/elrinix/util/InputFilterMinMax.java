package fi.elrinix.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a text field hold only whole numbers from min to max: an edit that would leave text that is neither such a value nor the start of one is refused.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max || value > 0 && canReach(value)) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number: refused below
        }
        return "";
    }

    private boolean canReach(long value) {
        for (long lo = value * 10, hi = value * 10 + 9; lo <= max; lo = lo * 10, hi = hi * 10 + 9) {
            if (hi >= min) {
                return true;
            }
        }
        return false;
    }
}
