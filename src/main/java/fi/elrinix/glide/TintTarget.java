/*
 * Returns a drawable colored by multiplying its pixels with the given tint, or null for a null
 * resource.
 */
package fi.elrinix.glide;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable with the specified color.
 */
public class TintTarget {

  public static Drawable tint(Drawable resource, int tint) {
    if (resource == null) return null;
    Drawable drawable = DrawableCompat.wrap(resource);
    // Mutating first keeps the filter off other drawables that share this one's constant state.
    drawable.mutate();
    drawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.MULTIPLY));
    drawable.invalidateSelf();
    return drawable;
  }
}
