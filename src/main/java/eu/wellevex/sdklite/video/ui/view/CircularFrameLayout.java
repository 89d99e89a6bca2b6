/*
 * Clips everything drawn by its children to a circle. The circle is centred in the view, with a
 * diameter equal to its shorter side, and is rebuilt whenever the size changes.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*This is a layout to help show camera frames in a circular way.
 */
public class CircularFrameLayout extends FrameLayout {

  public Path clippingPath;

  public CircularFrameLayout(@NonNull Context context) {
    super(context);
  }

  public CircularFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CircularFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // Saving and restoring around the clip keeps the circle from limiting drawing done after the
    // children.
    int save = canvas.save();
    canvas.clipPath(clippingPath);
    super.dispatchDraw(canvas);
    canvas.restoreToCount(save);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (w != oldw || h != oldh) {
      int diameter;
      // A 400x600 view gets diameter 400 and radius 200, with the circle centred at (200,300).
      if (w < h) {
        diameter = w;
      } else {
        diameter = h;
      }
      int radius = diameter / 2;
      clippingPath = new Path();
      // The centre uses integer division, so odd sizes round down by half a pixel.
      clippingPath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
    }
  }
}
