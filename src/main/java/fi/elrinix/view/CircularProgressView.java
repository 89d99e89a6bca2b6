/*
 * Draws a progress ring over an image: the ongoing image while progress is below the maximum, and
 * the done image once progress reaches it. The constructor reads images, colour, stroke width and
 * progress values from XML attributes, then builds the paints and rectangles that onDraw uses on
 * every frame. The setters change a value and call invalidate so the next draw shows it.
 * updateProgressDrawable swaps the ongoing image and rebuilds everything that depends on its size.
 */
package fi.elrinix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;

public class CircularProgressView extends View {

  public static final int DEFAULT_PROGRESS = 0;
  public static final int DEFAULT_MAX_PROGRESS = 100;
  public static final int UNKNOWN_ID = -1;
  public static final int DEFAULT_PROGRESS_COLOR = 0xFFFFFFFF;
  public static final int DEFAULT_PROGRESS_BAR_WIDTH_IN_PIXELS = 4;
  public Paint progressPaint;
  public Paint ongoingImagePaint;
  public Paint doneImagePaint;
  public Bitmap ongoingImage;
  public Bitmap doneImage;
  public Rect doneImageRect;
  public RectF progressRect;
  public Rect ongoingImageRect;
  public int progressWidth;
  public int progressColor;
  public int progress;
  public int maxProgress;

  public CircularProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

    int ongoingImageResId = arr.getResourceId(R.styleable.CircularProgressView_ongoing_image_resource_id, UNKNOWN_ID);
    if(ongoingImageResId != UNKNOWN_ID) {
      // Bitmap drawables are decoded straight from the resource. Other drawables, such as vectors,
      // are rendered onto a new bitmap instead.
      Drawable ongoingImageDrawable = ContextCompat.getDrawable(context, ongoingImageResId);
      if (ongoingImageDrawable instanceof BitmapDrawable) {
        ongoingImage = BitmapFactory.decodeResource(getResources(), ongoingImageResId);
      } else {
        ongoingImage = drawableToBitmap(ongoingImageDrawable);
      }
    }
    int doneImageResId = arr.getResourceId(R.styleable.CircularProgressView_done_image_resource_id, UNKNOWN_ID);
    if(doneImageResId != UNKNOWN_ID) {
      // Only BitmapFactory is used for the done image; if the resource cannot be decoded,
      // decodeResource returns null and no done image is drawn.
      doneImage = BitmapFactory.decodeResource(getResources(), doneImageResId);
    }

    progressColor = arr.getColor(R.styleable.CircularProgressView_progress_color, DEFAULT_PROGRESS_COLOR);
    progressWidth = arr.getDimensionPixelSize(R.styleable.CircularProgressView_progress_bar_width_in_pixels, DEFAULT_PROGRESS_BAR_WIDTH_IN_PIXELS);
    maxProgress = arr.getInt(R.styleable.CircularProgressView_max_progress, DEFAULT_MAX_PROGRESS);
    progress = arr.getInt(R.styleable.CircularProgressView_progress, DEFAULT_PROGRESS);
    arr.recycle();

    // These calls run after every attribute has been read, because they need progressColor,
    // progressWidth and the decoded image sizes.
    initializePaints();
    initializeRectangles();
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      if (bitmapDrawable.getBitmap() != null) {
        return bitmapDrawable.getBitmap();
      }
    }

    Bitmap bitmap;
    // Drawables without an intrinsic size, such as a plain colour, report a value of zero or less.
    // A 1x1 bitmap keeps createBitmap from receiving that size.
    if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single colour bitmap will be created of 1x1 pixel
    } else {
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(bitmap);
    // The bounds cover the whole bitmap and must be set before draw, or the drawable has no area
    // to paint into.
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  private void initializePaints() {
    doneImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ongoingImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setColor(progressColor);
    progressPaint.setStrokeWidth(progressWidth);
  }

  /**
   * progressRect is created only when there is an ongoing image, so without one no arc is drawn,
   * even in the done state.
   */
  private void initializeRectangles() {
    if(doneImage != null) {
      doneImageRect = new Rect(0, 0, doneImage.getWidth(), doneImage.getHeight());
    }
    if(ongoingImage != null) {
      ongoingImageRect = new Rect(0, 0, ongoingImage.getWidth(), ongoingImage.getHeight());
      // The stroke is centred on the rectangle's edge, so an inset of half its width keeps the
      // ring inside the image. For a 100x100 image with width 4, the arc spans 2 to 98 on both
      // axes.
      float offset = progressWidth / 2.0f;
      progressRect = new RectF(
              ongoingImageRect.left + offset,
              ongoingImageRect.top + offset,
              ongoingImageRect.right - offset,
              ongoingImageRect.bottom - offset);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Progress at or above the maximum counts as done. With maxProgress 0, any non-negative
    // progress is done and skips the division below.
    boolean isDone = progress >= maxProgress;

    if(isDone) {
      if(doneImage != null && doneImageRect != null) {
        // The source and destination rectangles are equal, so the image is drawn unscaled at its
        // own pixel size from the top-left corner.
        canvas.drawBitmap(doneImage, doneImageRect, doneImageRect, doneImagePaint);
      }
    }
    else {
      if(ongoingImage != null && ongoingImageRect != null) {
        canvas.drawBitmap(ongoingImage, ongoingImageRect, ongoingImageRect, ongoingImagePaint);
      }
    }

    if(progressRect != null) {
      // The float cast avoids integer division: 25 of 100 gives a 90 degree sweep, where int
      // division would give 0. The arc starts at 270 degrees, the top of the circle, and runs
      // clockwise.
      float progressAngle = isDone ? 360f : 360f * ((float) progress / maxProgress);
      canvas.drawArc(progressRect, 270f, progressAngle, false, progressPaint);
    }
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
    invalidate();
  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  /**
   * With UNKNOWN_ID the current image is kept, but the paints and rectangles are still rebuilt and
   * the view is redrawn.
   */
  public void updateProgressDrawable(int drawableResId) {
    if(drawableResId != UNKNOWN_ID) {
      Drawable ongoingImageDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
      if (ongoingImageDrawable instanceof BitmapDrawable) {
        ongoingImage = BitmapFactory.decodeResource(getResources(), drawableResId);
      } else {
        ongoingImage = drawableToBitmap(ongoingImageDrawable);
      }
    }
    initializePaints();
    initializeRectangles();
    invalidate();
  }
}
