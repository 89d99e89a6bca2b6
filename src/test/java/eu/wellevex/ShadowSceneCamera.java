package eu.wellevex;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The camera device of the tests: Robolectric's camera, whose pictures are JPEGs of a card on a
 * table at the camera's picture size, with a barcode on the card when one is set; when it sees
 * nothing, they come back empty, as from Robolectric's camera.
 */
@Implements(Camera.class)
public class ShadowSceneCamera extends ShadowCamera {
    public static boolean seesScene = true;
    /** What the card shows as a PDF417 barcode (a document back's MRZ), or null for none. */
    public static String barcode;

    @RealObject
    private Camera camera;

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(seesScene ? scene(camera.getParameters().getPictureSize()) : new byte[0], camera);
    }

    private byte[] scene(Camera.Size size) {
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, size.width, size.height);
        graphics.setColor(Color.BLUE);
        graphics.fillRect(size.width / 5, size.height / 5, size.width * 3 / 5, size.height * 3 / 5);
        if (barcode != null) {
            BitMatrix code;
            try {
                code = new PDF417Writer().encode(barcode, BarcodeFormat.PDF_417, size.width / 2, size.height / 4);
            } catch (WriterException e) {
                throw new IllegalStateException(e);
            }
            BufferedImage printed = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++) printed.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            // the sensor sees the card turned back by the preview's display orientation, which shows it upright
            graphics.rotate(-Math.toRadians(getDisplayOrientation()), size.width / 2.0, size.height / 2.0);
            graphics.drawImage(printed, (size.width - printed.getWidth()) / 2, (size.height - printed.getHeight()) / 2, null);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
