/*
 * One snowflake with a position, a heading angle, a per-frame step and a radius. Each draw moves
 * the flake along its angle, nudges the angle a little and paints a circle. A flake that leaves
 * the canvas is put back just above the top edge at a random x.
 */
package fi.elrinix.view.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import fi.elrinix.util.UIUtil;

public class SnowFlake {

  public static final float HALF_PI = (float) (Math.PI / 2);
  public static final float ANGLE_SEED = 30.0f;
  public static final float ANGLE_DIVISOR = 10000.0f;
  public static final float ANGE_RANGE = 0.1f;
  public static final float HALF_ANGLE_RANGE = ANGE_RANGE / 2.0f;
  public static final float INCREMENT_LOWER = 1.0f;
  public static final float INCREMENT_UPPER = 3.0f;
  public static final float FLAKE_SIZE_LOWER = 1.0f;
  public static final float FLAKE_SIZE_UPPER = 5.0f;

  public final Random random;
  public final Point position;
  public final float increment;
  public final float flakeSize;
  public final Paint paint;
  public float angle;

  public SnowFlake(Random random, Point position, float angle, float increment, float flakeSize, Paint paint) {
    this.random = random;
    this.position = position;
    this.angle = angle;
    this.increment = increment;
    this.flakeSize = flakeSize;
    this.paint = paint;
  }

  public static SnowFlake create(Context context, int xRange, int yRange, Paint paint) {
    final Random random = new Random();
    final int startX = random.getRandom(xRange);
    final int startY = random.getRandom(yRange);

    final Point position = new Point(startX, startY);
    // The random value over ANGLE_SEED is in [0, 1), so the angle falls in HALF_PI ± 0.05 rad.
    // With y growing downward on screen, this means almost straight down.
    final float angle = HALF_PI + (random.getRandom(ANGLE_SEED) / ANGLE_SEED * ANGE_RANGE) - HALF_ANGLE_RANGE;
    // The step is 1 to 3 dp per frame and the radius 1 to 5 dp, both turned into pixels before
    // they are stored.
    final float increment = random.getRandom(INCREMENT_LOWER, INCREMENT_UPPER);
    final float flakeSize = random.getRandom(FLAKE_SIZE_LOWER, FLAKE_SIZE_UPPER);
    return new SnowFlake(random, position, angle, UIUtil.convertDpToPixel(increment, context), UIUtil.convertDpToPixel(flakeSize, context),
                         paint);
  }

  private boolean isInside(int xRange, int yRange) {
    final int x = position.x;
    final int y = position.y;
    // The top and left edges allow one flake size plus a pixel outside; the right and bottom tests
    // subtract the size, so a flake leaves completely before it resets.
    return x >= (-flakeSize - 1) && (x - flakeSize) < xRange && y >= (-flakeSize - 1) && (y - flakeSize) < yRange;
  }

  private void move(int xRange, int yRange) {
    // cos near HALF_PI is close to zero, so most of the step goes into y.
    final double x = position.x + (increment * Math.cos(angle));
    final double y = position.y + (increment * Math.sin(angle));
    // Each frame the heading drifts by at most ±0.003 rad (±30 / 10000). The drift adds up as a
    // random walk until reset restores the near-vertical angle.
    angle += random.getRandom(-ANGLE_SEED, ANGLE_SEED) / ANGLE_DIVISOR;

    // The int cast drops fractions each frame. For example, an x shift of 0.06 px is lost, so
    // small sideways drift only shows once it reaches a whole pixel.
    position.set((int) x, (int) y);
    if (!isInside(xRange, yRange)) {
      reset(xRange);
    }
  }

  private void reset(int xRange) {
    position.x = random.getRandom(xRange);
    // The cast truncates toward zero, so y is at least -flakeSize - 1 and the reset flake still
    // passes isInside's top bound.
    position.y = (int) (-flakeSize - 1.0f);
    angle = HALF_PI + (random.getRandom(ANGLE_SEED) / ANGLE_SEED * ANGE_RANGE) - HALF_ANGLE_RANGE;
  }

  /**
   * The flake moves before it is painted, using the canvas size as its bounds, so every drawn
   * frame advances it.
   */
  public void draw(Canvas canvas) {
    move(canvas.getWidth(), canvas.getHeight());
    canvas.drawCircle(position.x, position.y, flakeSize, paint);
  }
}
