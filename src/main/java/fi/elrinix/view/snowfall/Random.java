/*
 * Random helpers backed by one static java.util.Random that every instance shares.
 */
package fi.elrinix.view.snowfall;

public class Random {

  public static final java.util.Random RANDOM = new java.util.Random();

  public int getRandom(int value) {
    return RANDOM.nextInt(value);
  }

  /**
   * Swapping the bounds lets callers pass them in either order. For example, (3, 1) gives 1 plus a
   * value in [0, 2).
   */
  public float getRandom(float min, float max) {
    final float min2 = Math.min(min, max);
    final float max2 = Math.max(min, max);
    return min2 + getRandom(max2 - min2);
  }

  public float getRandom(float max) {
    return RANDOM.nextFloat() * max;
  }
}
