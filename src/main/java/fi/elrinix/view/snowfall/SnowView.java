/*
 * Draws falling snow: a fixed set of flakes is rebuilt whenever the view's size changes. While
 * snowing is true, each onDraw paints every flake and then posts invalidateTask, so the next
 * onDraw runs about DELAY ms later and the loop keeps itself going. stopSnowing clears the flag
 * and removes the pending post, which ends the loop. The view measures itself as a square sized
 * from its height.
 */
package fi.elrinix.view.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import fi.elrinix.util.Log;
import fi.elrinix.util.UIUtil;

/**
 * Simple View for demonstrating falling snow effect.
 */
public class SnowView extends View {
  
  /**
   * Tag for logger.
   */
  public static final String TAG = SnowView.class.getName();

  /**
   * 17 ms between frames is roughly 60 frames per second.
   */
  public static final int DELAY = 17;
  public static final int NUM_SNOWFLAKES = 21;

  public boolean snowing = false;

  public SnowFlake[] snowflakes;

  /**
   * One Runnable instance is kept so removeCallbacks in stopSnowing can find the post that
   * startSnowing made.
   */
  public final Runnable invalidateTask = new Runnable() {
    @Override
    public void run() {
      SnowView.this.invalidate();
    }
  };

  /**
   * Radius used to compute the measured size of this view.
   * <p>
   * Default value is 0 that means it will be generated calling method {@link #onMeasure(int, int)}.
   * </p>
   */
  public int circleRadius;
  public Context context;

  public SnowView(Context context) {
    super(context);
    this.context = context;
  }

  public SnowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public SnowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int height = this.measureHeight(heightMeasureSpec);

    if (this.circleRadius == 0) {
      // Runs only while the radius is 0, so later measures keep the first value. For example, a
      // height of 1000 px gives a radius of 193.
      this.circleRadius = (int) ((height * 0.3873) / 2);
    }

    // The side is the diameter plus 32 dp, and the width spec is ignored.
    int offset = (int) UIUtil.convertDpToPixel(32, this.context);
    int diameter = (this.circleRadius * 2) + offset;
    this.setMeasuredDimension(diameter, diameter);
  }

  private int measureHeight(int measureSpec) {
    // Only the size part of the spec is used. Its mode is not checked.
    return MeasureSpec.getSize(measureSpec);
  }

  public void createSnowflakes(int xRange, int yRange) {
    // One Paint is shared by all flakes, so a change to it affects every flake.
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);

    this.snowflakes = new SnowFlake[NUM_SNOWFLAKES];
    for (int i = 0; i < NUM_SNOWFLAKES; i++) {
      snowflakes[i] = SnowFlake.create(this.context, xRange, yRange, paint);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (snowing) {
      for (SnowFlake snowflake : snowflakes) {
        snowflake.draw(canvas);
      }

      // Posting the next frame here keeps the loop running only while snowing stays true.
      startSnowing();
    }
  }

  @Override
  public void onSizeChanged(int xRange, int yRange, int oldXRange, int oldYRange) {
    Log.d(TAG, "onSizeChanged :: new width - " + xRange + ", old width - " + oldXRange + "; new height - " + yRange + ", old height - " + oldYRange);

    super.onSizeChanged(xRange, yRange, oldXRange, oldYRange);
    // Flakes are rebuilt only when a dimension really changes, so their starting positions lie
    // within the new bounds.
    if (xRange != oldXRange || yRange != oldYRange) {
      createSnowflakes(xRange, yRange);
    }
  }

  public void startSnowing() {
    snowing = true;

    // A detached view has no Handler, so nothing is posted. snowing stays true, though, and the
    // next onDraw resumes the loop.
    if (null != getHandler()) {
      getHandler().postDelayed(invalidateTask, DELAY);
    }
  }

  public void stopSnowing() {
    snowing = false;

    if (null != getHandler() && invalidateTask != null) {
      getHandler().removeCallbacks(invalidateTask);
    }
  }
}
