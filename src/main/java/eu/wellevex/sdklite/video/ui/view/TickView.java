/*
 * Draws an animated success tick: an open circle is traced first, then a check mark, timed from
 * startAnimation's clock. onDraw computes elapsed time on each frame and redraws a growing segment
 * of each path. It reposts itself at about 60 frames per second and, once past the end time,
 * clears the paths and runs the stored callback.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import eu.wellevex.sdklite.video.ui.config.TickConfiguration;

public class TickView extends View {
  public static final int ONE_SECOND = 1000;
  public static final int FRAMES_PER_SECOND = 60;
  public Path tickPath = new Path();
  public Path circlePath = new Path();
  public Paint mTickPaint = new Paint();
  public PathMeasure pathMeasure = new PathMeasure();
  public PathMeasure pathCircleMeasure = new PathMeasure();
  public Path segment = new Path();
  public final RectF arcRect = new RectF();
  /**
   * addArc takes a start angle and a sweep, so the circle starts at -45 degrees and spans 315,
   * leaving a 45-degree gap.
   */
  public static final int INITIAL_GRADE = -45;
  public static final int LAST_GRADE = 315;
  public boolean clearCanvas = false;
  public int mTickDurationTime;
  public Boolean mShowTick;
  public Runnable runnable;
  public long startTime;



  public TickView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TickConfiguration tickConfiguration = new TickConfiguration(context);
    mShowTick = tickConfiguration.isShow();
    mTickDurationTime = tickConfiguration.getDurationTime();
    mTickPaint.setColor(tickConfiguration.getLinesColor());

    mTickPaint.setStyle(Paint.Style.STROKE);
    mTickPaint.setStrokeJoin(Paint.Join.ROUND);
    mTickPaint.setStrokeCap(Paint.Cap.ROUND);
    mTickPaint.setStrokeWidth(tickConfiguration.getLinesWitdh());
    mTickPaint.setAntiAlias(true);

    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Fresh paths are needed because setUpTickPath appends to the current ones. Without the reset, a
   * second run would draw both shapes twice.
   */
  private void resetTickView() {
    clearCanvas = false;
    tickPath = new Path();
    circlePath = new Path();
    pathMeasure = new PathMeasure();
    pathCircleMeasure = new PathMeasure();
    segment = new Path();
    if(runnable != null) {
      runnable.run();
    }
  }

  private void setUpTickPath() {
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    // The radius is a third of the shorter side. For a 300x600 view it is 100, so the tick runs
    // from (100,250) to (150,325) to (300,150).
    int radius = viewWidth < viewHeight ? viewWidth/3 : viewHeight/3;

    arcRect.set(viewWidth/2 - radius,
        viewHeight/2 - radius,
        viewWidth/2 + radius,
        viewHeight/2 + radius
    );

    circlePath.addArc(arcRect, INITIAL_GRADE, LAST_GRADE);


    tickPath.moveTo(viewWidth/2 - radius/2, viewHeight/2 - radius/2);
    tickPath.lineTo(viewWidth/2, viewHeight/2 + radius/4);
    tickPath.lineTo(viewWidth/2 + (viewWidth < viewHeight ? viewWidth/2 : viewWidth/5),
        viewHeight/2 - (viewWidth < viewHeight ? viewHeight/4 : viewHeight/2)
    );
  }

  @Override
  public boolean isEnabled() {
    return mShowTick;
  }


  @Override
  public void onDraw(Canvas canvas) {
    if(!mShowTick) return;

    long difference  = System.currentTimeMillis() - startTime;
    // With a 1500 ms duration the animation ends after 2400 ms. clearCanvas ensures the reset and
    // callback happen only once per run.
    if (difference > mTickDurationTime - (ONE_SECOND / 10) + ONE_SECOND) { // Tick duration time minus 1/10 second + one second (for the delay)
      if(clearCanvas) {
        resetTickView();
      }
      return;
    }

    // Setup drawing path
    pathMeasure.setPath(tickPath, false);
    pathCircleMeasure.setPath(circlePath, false);

    // The first 2/5 of the duration traces the circle. With 1500 ms that is 600 ms, so at 300 ms
    // half the arc is drawn. The integer arithmetic truncates these boundaries.
    if (difference < mTickDurationTime*2/5) {
      float lengthCircle = pathCircleMeasure.getLength();
      pathCircleMeasure.getSegment(0, lengthCircle * difference / (mTickDurationTime*2/5), segment, true);
      canvas.drawPath(segment, mTickPaint);
    }
    else {
      canvas.drawPath(circlePath, mTickPaint);

      float lengthTick = pathMeasure.getLength();
      // After the circle completes, the tick grows over the remaining 3/5 of the duration. At 1050
      // ms with 1500 ms it is (1050-600)/900, or half drawn.
      pathMeasure.getSegment(0, lengthTick * (difference - mTickDurationTime*2/5) / (mTickDurationTime*3/5), segment, true);
      canvas.drawPath(segment, mTickPaint);
    }

    if(difference < mTickDurationTime + ONE_SECOND) {
      // Redraws every 16 ms, since 1000/60 truncates, until the end check above stops the loop.
      postInvalidateDelayed(ONE_SECOND / FRAMES_PER_SECOND);
    }
  }

  public void startAnimation(Runnable runnable) {
    // When the tick is disabled the callback runs at once and nothing is drawn.
    if(!mShowTick) {
      runnable.run();
      return;
    }

    startTime = System.currentTimeMillis();
    clearCanvas = true;
    setUpTickPath();
    // postInvalidate only schedules a draw, so storing the callback after it still happens before
    // the first frame.
    postInvalidate();

    this.runnable = runnable;
  }
}
