/*
 * A TextWatcher that shrinks and raises the digits after the decimal separator of an edited
 * number. afterTextChanged finds the separator through UIUtil, then stretches any existing size
 * and superscript spans over the whole fractional part, or attaches this watcher's own span
 * instances when there are none. When there is no separator, or nothing follows it, all spans of
 * both types are removed.
 */
package fi.elrinix.view;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;

import fi.elrinix.util.UIUtil;

public class DecimalTextWatcher implements TextWatcher {
    /**
     * One instance of each span is reused across edits; calling setSpan with a span that is
     * already attached moves it rather than adding a second one.
     */
    public final ModifiedSuperscriptSpan superscriptSpan = new ModifiedSuperscriptSpan();
    public final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void removeSpans(Editable s) {
        // Both searches cover the whole text, so spans of these types are cleared wherever they
        // sit.
        int currentLength = s.toString().length();

        RelativeSizeSpan[] spansToRemove = s.getSpans(0, currentLength, RelativeSizeSpan.class);
        for (int i = 0; i < spansToRemove.length; i++)
            s.removeSpan(spansToRemove[i]);

        ModifiedSuperscriptSpan[] supSpansToRemove = s.getSpans(0, s.toString().length(), ModifiedSuperscriptSpan.class);
        for (int i = 0; i < supSpansToRemove.length; i++)
            s.removeSpan(supSpansToRemove[i]);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formattedAndNumberText = s.toString();


        int positionOfDecimalSeparator = UIUtil.getDecimalSeparatorIndex(formattedAndNumberText);
        if (positionOfDecimalSeparator > -1) {
            // Example: if the separator index for "12.34" is 2, the spans cover index 3 up to 5,
            // which is "34". For "12." the start, 3, equals the length, so the code goes on to
            // removeSpans.
            int positionStartsAfterDecimalSeparator = positionOfDecimalSeparator + 1;
            if (positionStartsAfterDecimalSeparator < formattedAndNumberText.length()) {
                // Only spans that overlap the fractional part are found. Each one is set again up
                // to the current end, so digits typed after it are covered, because
                // SPAN_EXCLUSIVE_EXCLUSIVE spans do not grow when text is inserted at their end.
                RelativeSizeSpan[] appliedSpans = s.getSpans(positionStartsAfterDecimalSeparator, formattedAndNumberText.length(),
                        RelativeSizeSpan.class);
                ModifiedSuperscriptSpan[] appliedSuperscriptSpans = s.getSpans(positionStartsAfterDecimalSeparator, formattedAndNumberText.length(),
                        ModifiedSuperscriptSpan.class);

                if (appliedSpans != null && appliedSpans.length > 0) {
                    for (RelativeSizeSpan span : appliedSpans) {
                        s.setSpan(span, positionStartsAfterDecimalSeparator, formattedAndNumberText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    s.setSpan(relativeSizeSpan, positionStartsAfterDecimalSeparator, formattedAndNumberText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (appliedSuperscriptSpans != null && appliedSuperscriptSpans.length > 0) {
                    for (ModifiedSuperscriptSpan span : appliedSuperscriptSpans) {
                        s.setSpan(span, positionStartsAfterDecimalSeparator, formattedAndNumberText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    s.setSpan(superscriptSpan, positionStartsAfterDecimalSeparator, formattedAndNumberText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Returning here keeps the spans just set from being removed below.
                return;
            }
        }
        removeSpans(s);
    }
}
