package ee.valnoria.networkv2.service.util;

/**
 * Byte helpers for the installation key id and the system fingerprint.
 */
public final class JavaUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private JavaUtil() {
    }

    /**
     * @return two upper-case hex digits per byte, in order
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
