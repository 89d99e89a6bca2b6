/*
 * A single shared instance handles the touches of every TextView that uses it, so the pending
 * runnable and the done flag belong to whichever gesture came last. A DOWN on a LongClickableSpan
 * selects the span and schedules its long click. An UP or CANCEL removes that schedule. An UP
 * after the long click has fired is swallowed instead of being passed on as a click.
 */
package fi.elrinix.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A LinkMovementMethod that also delivers long presses to a LongClickableSpan: a touch held on such a span for the
 * long-press time calls its onLongClick, and the following release is not taken as a click.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static LongClickLinkMovementMethod instance;

    /**
     * Uses the main looper, so the long click runs on the UI thread that delivers the touch
     * events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongClick;
    /**
     * Set by the runnable once the long press fires, and read on the following UP to swallow that
     * release.
     */
    private boolean longClickDone;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LongClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // A cancelled gesture must not fire a long click later; CANCEL then falls through to
        // super.
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelLongClick();
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        LongClickableSpan[] spans = spansAt(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            // Cleared so that a flag left from an earlier gesture cannot swallow this gesture's
            // release.
            longClickDone = false;
            cancelLongClick();
            if (spans.length > 0) {
                final LongClickableSpan span = spans[0];
                Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                pendingLongClick = () -> {
                    longClickDone = true;
                    span.onLongClick(widget);
                };
                handler.postDelayed(pendingLongClick, ViewConfiguration.getLongPressTimeout());
                // Consuming the DOWN keeps the timer running until UP or CANCEL; only the first
                // span under the finger is used.
                return true;
            }
        } else {
            // A release before the timeout removes the runnable, so a short tap never turns into a
            // long click.
            cancelLongClick();
            if (longClickDone) {
                longClickDone = false;
                Selection.removeSelection(buffer);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void cancelLongClick() {
        if (pendingLongClick != null) {
            handler.removeCallbacks(pendingLongClick);
            pendingLongClick = null;
        }
    }

    /**
     * Turns view coordinates into layout coordinates, for example x 50 with left padding 10 and
     * scroll 0 gives 40, then finds the character offset there.
     */
    private static LongClickableSpan[] spansAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the view has been laid out there is no layout, so no span can be hit.
        if (layout == null) {
            return new LongClickableSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(offset, offset, LongClickableSpan.class);
    }
}
