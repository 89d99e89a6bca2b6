package fi.elrinix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Avatar helpers: round pictures and the hashes that stand for a contact method or customer id, so that contacts
 * are matched without sending the plain values.
 */
public final class AvatarUtil {

    private AvatarUtil() {
    }

    /**
     * @return the largest centred circle of the bitmap, on a transparent square; null for a null bitmap
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * @return Base64 (no wrap) of the SHA-256 of the UTF-8 text; "customer" + id is the hash of a customer id
     */
    public static String encryptAndEncode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the address of the avatar picture in the given size: the image URL itself, or its hash when the URL is
     * hashed; null without an image URL
     */
    public static String getAvatarUrl(Context context, String imageUrl, String imageSize, boolean isImageUrlHashing) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        String image = isImageUrlHashing ? encryptAndEncode(imageUrl) : imageUrl;
        return image + "?size=" + imageSize;
    }
}
