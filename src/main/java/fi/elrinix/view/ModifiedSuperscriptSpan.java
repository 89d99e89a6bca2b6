/*
 * Raises text by half the font's ascent-to-descent height, the same when measuring and drawing;
 * for example, ascent -20 and descent 5 give a shift of -12.
 */
package fi.elrinix.view;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class ModifiedSuperscriptSpan extends SuperscriptSpan {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += (int) ((tp.ascent() - tp.descent())/2);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift += (int) ((tp.ascent() - tp.descent())/2);
    }
}
