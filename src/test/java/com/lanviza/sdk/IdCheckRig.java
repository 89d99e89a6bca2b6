package com.lanviza.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanviza.sdk.config.Configuration;
import com.lanviza.sdk.config.Settings;
import com.lanviza.stub.IdCheckServer;
import com.lanviza.stub.Mrz;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Helpers of the ID checker tests: the stand-in server, what the stand-in camera sees, and waiting. */
public final class IdCheckRig {
    public static final String DEV_TOKEN = "dev-token-1";
    public static final long USER_ID = 1242L;

    private IdCheckRig() {}

    /** Starts the stand-in services with one developer account, and points the SDK at them. */
    public static IdCheckServer startServer() throws Exception {
        IdCheckServer server = new IdCheckServer().start();
        server.addAccount(USER_ID, DEV_TOKEN);
        Configuration.setServiceUrl(server.url());
        IDChecker.instance = null;
        return server;
    }

    public static Settings settings(String token) {
        Settings s = new Settings();
        s.setDevAPIToken(token);
        s.setUserId(USER_ID);
        s.setAgent("tests");
        s.setClientRef("bank-app");
        return s;
    }

    /** Runs the main looper (and its clock) until done, while the worker threads and the server work. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A passport MRZ (TD3) with its check digits; dates are YYMMDD. */
    public static String mrz(String surname, String given, String number, String birth, String sex, String expiry) {
        String l1 = pad("P<FIN" + surname + "<<" + given.replace(' ', '<'), 44);
        String num = pad(number, 9), personal = pad("", 14);
        String l2 = num + Mrz.checkDigit(num) + "FIN" + birth + Mrz.checkDigit(birth) + sex + expiry
                + Mrz.checkDigit(expiry) + personal + Mrz.checkDigit(personal);
        return l1 + "\n" + l2 + Mrz.checkDigit(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 43));
    }

    private static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) b.append('<');
        return b.toString();
    }

    /** An 800x600 view of an ID card on a dark table: its MRZ as a QR code, and the holder's photo. */
    public static Bitmap document(String mrz) throws Exception {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 44, 52));
        Paint p = new Paint();
        p.setColor(Color.rgb(236, 234, 224));
        c.drawRect(120, 120, 680, 480, p);
        BitMatrix qr = new QRCodeWriter().encode(mrz, BarcodeFormat.QR_CODE, 240, 240, Map.of(EncodeHintType.MARGIN, 1));
        int[] px = new int[240 * 240];
        for (int i = 0; i < px.length; i++) px[i] = qr.get(i % 240, i / 240) ? Color.BLACK : p.getColor();
        b.setPixels(px, 0, 240, 150, 180, 240, 240);
        drawFace(c, 500, 300, 120, 156);
        return b;
    }

    /** An 800x600 view of a face close to the camera, turned as the sensor of a front camera sees it. */
    public static Bitmap face() {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(60, 90, 160));
        c.rotate(90, 440, 300);
        drawFace(c, 440, 300, 420, 546);
        return b;
    }

    /** A face: a skin-coloured oval with two eyes and a mouth. */
    static void drawFace(Canvas c, float cx, float cy, float w, float h) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.rgb(224, 172, 140));
        c.drawOval(new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), p);
        p.setColor(Color.rgb(40, 30, 30));
        c.drawCircle(cx - w * 0.2f, cy - h * 0.12f, w * 0.08f, p);
        c.drawCircle(cx + w * 0.2f, cy - h * 0.12f, w * 0.08f, p);
        c.drawRect(cx - w * 0.2f, cy + h * 0.18f, cx + w * 0.2f, cy + h * 0.26f, p);
    }

    public static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
