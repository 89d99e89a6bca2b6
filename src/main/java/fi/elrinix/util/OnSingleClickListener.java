package fi.elrinix.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click and ignores the clicks that follow within MIN_CLICK_INTERVAL_MS, so
 * that a double tap does not run an action twice.
 */
public class OnSingleClickListener implements View.OnClickListener {

    static final long MIN_CLICK_INTERVAL_MS = 600;

    private final View.OnClickListener listener;
    private long lastClickTime;

    public OnSingleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static View.OnClickListener wrap(View.OnClickListener listener) {
        return new OnSingleClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
