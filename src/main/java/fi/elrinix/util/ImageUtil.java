/*
 * Produces avatar and placeholder bitmaps drawn on a canvas, and resizes, re-orients and
 * re-encodes image files as JPEG. The drawing helpers size each bitmap from dimension resources.
 * They fill a circle with a colour or a drawable, then centre an icon or text on it. When no
 * bitmap is produced they fall back to a bundled default avatar image. The file helpers first read
 * only the image bounds, then pick a sample size. After a full decode, the file writers apply the
 * EXIF orientation through getRotationMatrix and write the result to the target file.
 */
package fi.elrinix.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import fi.elrinix.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Upper bound in pixels for an image side. getRecommendedDimensions, scaleImage and
     * scaleAvatar use the same value, 1600, as a literal.
     */
    public static final int IMAGE_MAX_SIZE = 1600;

    /**
     * Callback pair for asynchronous loads; both results are passed as plain Object, so the
     * receiver must know the concrete type.
     */
    public interface ImageUtilListener {
        void onError(Object error);

        void onSuccess(Object result);
    }

    public static void loadFromUri(Context context, Uri uri, int width, int height, ImageView imageView, Drawable placeholder, boolean circleCrop, ImageUtilListener imageUtilListener) {
    }

    public static void loadFromPath(Context context, String path, int width, int height, ImageView imageView, Drawable placeholder, boolean circleCrop, ImageUtilListener imageUtilListener) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    public static Bitmap generateAvatarPlaceholder(Context context, @ColorRes int colorRes, String text, @DimenRes int sizeRes, @DimenRes int widthRes, @DimenRes int heightRes) {
        // Passes Integer.MIN_VALUE as the background flag, which makes the full overload skip the
        // drawable and fill the circle with colorRes.
        return generateAvatarPlaceholder(context, colorRes, Integer.MIN_VALUE, text, sizeRes, widthRes, heightRes);
    }

    @Nullable
    public static Bitmap generateCircularImage(Context context, int color, @DimenRes int widthRes, @DimenRes int heightRes) {
        // The bitmap size uses getDimensionPixelSize, which gives whole pixels. The oval below
        // uses getDimension, the unrounded float, so the circle spans the full bitmap.
        Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            RectF rectF = new RectF(0.0f, 0.0f, context.getResources().getDimension(widthRes), context.getResources().getDimension(heightRes));
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle's edge.
            Paint paint = new Paint(1);
            // Unlike the overload below, color is already a resolved ARGB value, not a colour
            // resource id.
            paint.setColor(color);
            canvas.drawOval(rectF, paint);
            return bitmap;
        }
        // Fallback reached only when createBitmap yields null; the default avatar is returned at
        // its own size, not at widthRes by heightRes.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_avatar_normal);
    }

    @Nullable
    public static Bitmap generateCircularImage(Context context, @ColorRes int colorRes, int iconRes, @DimenRes int widthRes, @DimenRes int heightRes) {
        Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            RectF rectF = new RectF(0.0f, 0.0f, context.getResources().getDimension(widthRes), context.getResources().getDimension(heightRes));
            Paint paint = new Paint(1);
            // colorRes is a resource id here and is resolved through ContextCompat before
            // painting.
            paint.setColor(ContextCompat.getColor(context, colorRes));
            canvas.drawOval(rectF, paint);
            // An iconRes of 0 means no icon, so only the filled circle is returned.
            if (iconRes != 0) {
                Paint iconPaint = new Paint(1);
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
                // Centres the icon by halving the free space on each axis and truncating to whole
                // pixels. For example, a 100 px canvas and a 48 px icon give an offset of (100 -
                // 48) / 2 = 26 on that axis.
                canvas.drawBitmap(icon, (float) ((int) (((float) (canvas.getWidth() - icon.getWidth())) / 2.0f)), (float) ((int) (((float) (canvas.getHeight() - icon.getHeight())) / 2.0f)), iconPaint);
            }
            return bitmap;
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_avatar_normal);
    }

    public static void generateTagAvatar(Context context, String imageUrl, int color, int iconRes, @DimenRes int widthRes, @DimenRes int heightRes, ImageView imageView) {
        // Cancels any earlier Glide request bound to this view, so a slower, older load cannot
        // replace the new image.
        Glide.with(context).clear(imageView);
        Bitmap circularImage = generateCircularImage(context, color, widthRes, heightRes);
        // The coloured circle goes into the view background, and the Glide image below is drawn
        // over it as the foreground content.
        imageView.setBackground(RoundedBitmapDrawableFactory.create(context.getResources(), circularImage));
        RequestOptions requestOptions = new RequestOptions();
        // Caches the decoded resource on disk but skips the memory cache, so each bind decodes
        // again from disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true);
        Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
    }

    @Nullable
    public static Bitmap generateAvatarPlaceholder(Context context, @ColorRes int colorRes, int background, String text, @DimenRes int sizeRes, @DimenRes int widthRes, @DimenRes int heightRes) {
        Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes), Bitmap.Config.ARGB_8888);
        Drawable drawable = null;
        // Any value other than Integer.MIN_VALUE selects the shared circle drawable as the
        // background. The value itself is not drawn.
        if (background != Integer.MIN_VALUE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The two-argument getDrawable takes a theme and exists from API 21. Older
                // releases fall back to the single-argument form.
                drawable = context.getResources().getDrawable(R.drawable.avatar_background_circle, null);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.avatar_background_circle);
            }
        }
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            RectF rectF = new RectF(0.0f, 0.0f, context.getResources().getDimension(widthRes), context.getResources().getDimension(heightRes));
            Paint paint = new Paint(1);
            if (drawable != null) {
                // Bounds come from the float dimensions truncated to int, so the drawable fills
                // the bitmap just as the oval does in the else branch.
                drawable.setBounds(0, 0, (int) context.getResources().getDimension(widthRes), (int) context.getResources().getDimension(heightRes));
                drawable.draw(canvas);
            } else {
                paint.setColor(ContextCompat.getColor(context, colorRes));
                canvas.drawOval(rectF, paint);
            }
            // Empty or null text leaves only the background circle.
            if (!TextUtils.isEmpty(text)) {
                Paint textPaint = new Paint(1);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(ContextCompat.getColor(context, R.color.purple_master));
                textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_size_12));
                textPaint.setTypeface(UIUtil.getFont(context, "fonts/Rubik-Medium.ttf", true));
                Rect rect = new Rect();
                // getTextBounds gives the inked glyph box relative to the baseline origin. Its
                // left offset and bottom are used below to centre the visible glyphs rather than
                // the advance box.
                textPaint.getTextBounds(text, 0, text.length(), rect);
                // x = width/2 - bounds.width/2 - bounds.left and y = height/2 + bounds.height/2 -
                // bounds.bottom place the glyph box at the centre. For example, a 96 px canvas and
                // bounds with left 1 and width 20 give x = 48 - 10 - 1 = 37.
                canvas.drawText(text, (float) ((int) ((((float) canvas.getWidth()) / 2.0f) - (((float) rect.width()) / 2.0f) - rect.left)), (float) ((int) (((((float) canvas.getHeight()) / 2.0f) + (((float) rect.height()) / 2.0f)) - ((float) rect.bottom))), textPaint);
            }
            return bitmap;
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_avatar_normal);
    }

    /**
     * Fits the size into a 1200 px box while keeping the aspect ratio, and returns the pair as
     * (height, width). Width 4000 and height 3000 give a ratio of 1.33 and a result of (900,
     * 1200). Width 3000 and height 4000 give a ratio of 0.75 and a result of (1200, 900). Sizes
     * within 1200 on both sides are returned unchanged.
     */
    public static Pair<Integer, Integer> getScaledImageMeasurements(int height, int width) {
        int scaledWidth = 1200;
        if (width > 1200 || height > 1200) {
            float ratio = ((float) width) / ((float) height);
            // A square image has ratio 1.0 and takes the else branch, which yields 1200 by 1200.
            if (ratio > 1.0f) {
                height = Math.round(((float) scaledWidth) / ratio);
            } else {
                scaledWidth = Math.round(((float) scaledWidth) * ratio);
                height = 1200;
            }
        } else {
            scaledWidth = width;
        }
        return new Pair<>(height, scaledWidth);
    }

    /**
     * Reads only the image bounds from the content URI and returns a downscaled (width, height)
     * pair. This order is the reverse of getScaledImageMeasurements. It returns null when the
     * image already fits, or when the URI cannot be opened.
     */
    public static Pair<Integer, Integer> getRecommendedDimensions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        ContentResolver contentResolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            Canvas canvas = new Canvas();
            // A Canvas that is not hardware accelerated reports no texture limit, so both limits
            // fall back to 1600.
            int maximumBitmapWidth = canvas.isHardwareAccelerated() ? canvas.getMaximumBitmapWidth() : 1600;
            int maximumBitmapHeight = 1600;
            if (canvas.isHardwareAccelerated()) {
                maximumBitmapHeight = canvas.getMaximumBitmapHeight();
            }
            if (width <= maximumBitmapWidth && height <= maximumBitmapHeight) {
                return null;
            }
            // Scale by the longer side so that both sides fit within the limits
            float scale;
            if (width > height) {
                scale = ((float) maximumBitmapWidth) / ((float) width);
            } else {
                scale = ((float) maximumBitmapHeight) / ((float) height);
            }
            // With both limits at 1600, a 4000 by 3000 image gets a scale of 1600 / 4000 = 0.4 and
            // returns (1600, 1200). The products are truncated toward zero.
            return new Pair<>((int) (width * scale), (int) (height * scale));
        } catch (FileNotFoundException e) {
            Log.d(ImageUtil.class, "getRecommendedDimensions(): FileNotFoundException occurred, cannot determine recommended dimensions");
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d(ImageUtil.class, "getRecommendedDimensions(): IOException occurred while closing the input stream");
                }
            }
        }
    }

    /**
     * Decodes a file at reduced resolution, aiming at the 1200 px box from
     * getScaledImageMeasurements, and returns null on I/O errors.
     */
    public static Bitmap getScaledBitmap(String path) {
        String filePath = path;
        // A path without any dot gets ".jpg" appended before it is opened.
        if (!filePath.contains(".")) {
            filePath = filePath + ".jpg";
        }
        Runtime runtime = Runtime.getRuntime();
        // Despite its name, totalMemory holds the heap in use, in megabytes: the allocated heap
        // minus its free part.
        long totalMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
        int minSampleSize = 1;
        long maxMemory = runtime.maxMemory() / 1048576;
        // Decode at a quarter of the size when less than a tenth of the heap is left
        if (maxMemory - totalMemory < maxMemory / 10) {
            minSampleSize = 4;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds pass consumes the stream, so a fresh stream is opened for the real
            // decode.
            inputStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            inputStream = new FileInputStream(filePath);
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            Pair scaledImageMeasurements = getScaledImageMeasurements(height, width);
            // Takes the larger integer ratio between the original and the target side, but never
            // less than minSampleSize. For 4000 by 3000 against 1200 by 900, this is
            // max(4000/1200, 3000/900, 1) = 3.
            scaledOptions.inSampleSize = Math.max(Math.max(width / ((Integer) scaledImageMeasurements.second).intValue(), height / ((Integer) scaledImageMeasurements.first).intValue()), minSampleSize);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, scaledOptions);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        } catch (IOException e) {
            Log.e("Error creating scaled image", e.getMessage());
            if (inputStream == null) {
                return null;
            }
            try {
                inputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            return null;
        } catch (Throwable throwable) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any other failure closes the stream first and is then rethrown unchanged to the
            // caller.
            throw throwable;
        }
    }

    /**
     * Writes sourceFile to targetFile as JPEG at quality 85. It applies the EXIF orientation and,
     * when downsample is set, a power-of-two reduction. It returns false if the source cannot be
     * decoded or the target cannot be opened.
     */
    public static boolean scaleImage(File sourceFile, File targetFile, boolean downsample) {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), boundsOptions);
        int orientation;
        try {
            // A missing orientation tag yields ORIENTATION_UNDEFINED. The same value is used when
            // EXIF cannot be read, and then getRotationMatrix returns null and the pixels are
            // written as decoded.
            orientation = new ExifInterface(sourceFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            Log.d(ImageUtil.class, "scaleImage(): IOException occurred when trying to get the Exif interface from " + sourceFile.getAbsolutePath() + ". " + e.getMessage());
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        }
        int sampleSize;
        if (downsample && (boundsOptions.outHeight > 1600 || boundsOptions.outWidth > 1600)) {
            double maxDimension = Math.max(boundsOptions.outHeight, boundsOptions.outWidth);
            // Smallest power of two that brings the longer side down to 1600 px
            sampleSize = (int) Math.pow(2.0, (int) Math.ceil(Math.log(1600.0 / maxDimension) / Math.log(0.5)));
        } else {
            sampleSize = 1;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), decodeOptions);
        if (bitmap != null) {
            Matrix rotationMatrix = getRotationMatrix(orientation);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);
                if (rotationMatrix == null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                    bitmap.recycle();
                } else {
                    // The source bitmap is recycled only after the rotated copy exists, because
                    // createBitmap reads its pixels.
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
                    bitmap.recycle();
                    rotated.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                    rotated.recycle();
                }
                return true;
            } catch (FileNotFoundException e) {
                Log.d(ImageUtil.class, "scaleImage(): FileNotFoundException occurred with message " + e.getMessage());
                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.d(ImageUtil.class, "scaleImage(): IOException occurred when trying to close the output stream");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same decode, sample and orientation steps as scaleImage. The output is then made square and
     * at least 400 px per side before it is written as JPEG at quality 85.
     */
    public static boolean scaleAvatar(File sourceFile, File targetFile, boolean downsample) {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), boundsOptions);
        int orientation;
        try {
            orientation = new ExifInterface(sourceFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            Log.d(ImageUtil.class, "scaleImage(): IOException occurred when trying to get the Exif interface from " + sourceFile.getAbsolutePath() + ". " + e.getMessage());
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        }
        int sampleSize;
        if (downsample && (boundsOptions.outHeight > 1600 || boundsOptions.outWidth > 1600)) {
            double maxDimension = Math.max(boundsOptions.outHeight, boundsOptions.outWidth);
            // Smallest power of two that brings the longer side down to 1600 px
            sampleSize = (int) Math.pow(2.0, (int) Math.ceil(Math.log(1600.0 / maxDimension) / Math.log(0.5)));
        } else {
            sampleSize = 1;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), decodeOptions);
        if (bitmap != null) {
            Matrix rotationMatrix = getRotationMatrix(orientation);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);
                // Avatars are stored square and at least 400 px on each side
                if (rotationMatrix == null) {
                    if (bitmap.getWidth() >= 400 && bitmap.getHeight() >= 400) {
                        if (bitmap.getWidth() != bitmap.getHeight()) {
                            // Squares the image by stretching the height to the width without
                            // cropping. For example, 1000 by 800 becomes 1000 by 1000.
                            Bitmap squared = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getWidth(), true);
                            bitmap.recycle();
                            squared.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                            squared.recycle();
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                            bitmap.recycle();
                        }
                    } else {
                        // If either side is below 400, the image is stretched to exactly 400 by
                        // 400. For example, 300 by 500 becomes 400 by 400.
                        Bitmap enlarged = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                        bitmap.recycle();
                        enlarged.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                        enlarged.recycle();
                    }
                } else {
                    // Orientation is applied before the size checks, so the square and minimum
                    // rules use the displayed width and height.
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
                    if (rotated.getWidth() >= 400 && rotated.getHeight() >= 400) {
                        if (rotated.getWidth() != rotated.getHeight()) {
                            Bitmap squared = Bitmap.createScaledBitmap(rotated, rotated.getWidth(), rotated.getWidth(), true);
                            // The decoded bitmap and the rotated copy are both recycled once the
                            // squared copy exists; only the bitmap that was written is recycled
                            // afterwards.
                            bitmap.recycle();
                            rotated.recycle();
                            squared.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                            squared.recycle();
                        } else {
                            bitmap.recycle();
                            rotated.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                            rotated.recycle();
                        }
                    } else {
                        Bitmap enlarged = Bitmap.createScaledBitmap(rotated, 400, 400, true);
                        bitmap.recycle();
                        rotated.recycle();
                        enlarged.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                        enlarged.recycle();
                    }
                }
                return true;
            } catch (FileNotFoundException e) {
                Log.d(ImageUtil.class, "scaleImage(): FileNotFoundException occurred with message " + e.getMessage());
                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.d(ImageUtil.class, "scaleImage(): IOException occurred when trying to close the output stream");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps an EXIF orientation code to the matrix that turns the stored pixels upright. It returns
     * null for normal, undefined or unknown codes, and callers treat null as writing the pixels
     * unchanged.
     */
    public static Matrix getRotationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1.0f, 1.0f);
                return matrix;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180.0f);
                return matrix;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180.0f);
                // setRotate replaces any earlier transform, and postScale then mirrors the result
                // across the vertical axis. Combined with the 180 degree turn, this gives a
                // vertical flip.
                matrix.postScale(-1.0f, 1.0f);
                return matrix;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90.0f);
                // Transpose is built as a 90 degree turn followed by a horizontal mirror, and
                // transverse as a -90 degree turn with the same mirror.
                matrix.postScale(-1.0f, 1.0f);
                return matrix;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90.0f);
                return matrix;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                return matrix;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90.0f);
                return matrix;
            default:
                return null;
        }
    }
}
