/*
 * Stand-in for ee.klambrike.library.ColoredProgress (not served by Maven Central): a horizontal bar drawn as
 * consecutive coloured segments, one per ProgressElement, scaled to max; in grey-scale mode every segment is
 * drawn in the grey-scale colour. Only the members that the app calls.
 */
package ee.klambrike.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ColoredProgress extends RelativeLayout {

    private final List<ProgressElement> elements = new ArrayList<>();
    private final Paint paint = new Paint();
    private int max = 100;
    private boolean greyScale;
    private int greyScaleColor = Color.GRAY;

    public ColoredProgress(Context context) {
        this(context, null);
    }

    public ColoredProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0x33FFFFFF);
    }

    public void setGreyScaleColor(int color) {
        greyScaleColor = color;
        invalidate();
    }

    public void setProgressGreyScale(boolean greyScale) {
        this.greyScale = greyScale;
        invalidate();
    }

    public boolean isGreyScale() {
        return greyScale;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void clearProgress() {
        elements.clear();
        invalidate();
    }

    public void addProgressElement(ProgressElement element, boolean animated) {
        elements.add(element);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max <= 0) return;
        float x = 0;
        for (ProgressElement element : elements) {
            float width = getWidth() * Math.max(0, element.progress) / (float) max;
            paint.setColor(greyScale ? Color.WHITE : element.color);
            canvas.drawRect(x, 0, Math.min(getWidth(), x + width), getHeight(), paint);
            x += width;
        }
    }
}
