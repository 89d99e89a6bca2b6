package ee.valnoria.networkv2.service.util

import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object Base64Util {
    private val TAG = Base64Util::class.java.simpleName

    /**
     * Encode bytes with base64
     * @param bytes of To-be-encoded data
     * @return Encoded String or null if anything went wrong
     */
    fun encodeBase64Bytes(bytes: ByteArray?): String? {
        if (bytes == null) {
            return null
        }
        try {
            // NO_WRAP yields one line with no newline characters, so the result can go into a
            // header or a preference string as is.
            return String(Base64.encode(bytes, Base64.NO_WRAP), Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            Log.d(TAG, "encodeBase64Bytes() failed, e: $e")
        }
        return null
    }

    /**
     * Decode base64 String to bytes
     * @param str of To-be-decoded data
     * @return Decoded bytes or null if anything went wrong
     */
    fun decodeBase64StringToBytes(str: String?): ByteArray? {
        if (str == null) {
            return null
        }
        try {
            // Malformed base64 makes Base64.decode throw IllegalArgumentException, which this
            // catch does not handle, so it reaches the caller.
            return Base64.decode(str.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            Log.d(TAG, "decodeBase64Bytes() failed, e: $e")
        }
        return null
    }
}
