/*
 * A ViewPager whose swiping can be switched off, and which tracks the disallow-intercept flag that
 * its children set. With allowPaging false, both touch handlers return false without reaching the
 * ViewPager logic.
 */
package fi.elrinix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean allowPaging = true;
    public boolean mIsDisallowIntercept = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return allowPaging && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return allowPaging && super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When a child has disallowed interception and more than one pointer is down, the flag is
        // lifted for this one dispatch so the pager sees the multi-touch event. It is then set
        // again so the child's request still holds.
        if (event.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(event);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Keeps a copy of the flag so dispatchTouchEvent can tell whether a child currently holds
        // a disallow request.
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setAllowPaging(boolean allowPaging) {
        this.allowPaging = allowPaging;
    }
}
