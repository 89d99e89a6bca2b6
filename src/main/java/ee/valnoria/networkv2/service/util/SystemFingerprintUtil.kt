/*
 * Builds a versioned hardware fingerprint string from five inputs: the network authority value,
 * the Android ID, the CPU serial from /proc/cpuinfo, and total memory and swap from /proc/meminfo.
 * getSystemFingerPrint reads the proc files as text and pulls single values out with
 * findValueFromInfoString. It then hashes each value with MD5, keeps the first four digest bytes
 * and hex-joins the results behind the prefix "1-". A missing value is replaced by an empty string
 * before hashing, so an absent field still yields a segment rather than an error.
 */
package ee.valnoria.networkv2.service.util

import android.content.Context
import android.provider.Settings
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object SystemFingerprintUtil {

    @JvmField
    val TAG: String = SystemFingerprintUtil::class.java.simpleName

    private fun findValueFromInfoString(key: String?, infoString: String?): String? {
        if (infoString == null || key == null) {
            return null
        }
        // Only the search text is lowercased, so the key must already be lowercase, and only its
        // first occurrence counts; for example "Serial : 0000abcd\n" with key "serial" yields
        // "0000abcd".
        val searchLower = infoString.lowercase(Locale.getDefault())
        val startStringPos = searchLower.indexOf(key, 0)
        if (startStringPos == -1) {
            return null
        }
        val doublePointPos = infoString.indexOf(':', startStringPos)
        if (doublePointPos == -1) {
            return null
        }
        // A value on a final line with no trailing newline is not returned; the method gives null
        // instead.
        val endrowPos = infoString.indexOf("\n", doublePointPos)
        if (endrowPos == -1) {
            return null
        }
        val value = infoString.substring(doublePointPos + 1, endrowPos)
        var len = value.length - 1
        var st = 0
        var rewTrim = false
        // Strips characters at or below space from both ends. The front is scanned first by
        // advancing st, then rewTrim switches to trimming the back by lowering len.
        while (st <= len) {
            val chk = value[if (!rewTrim) st else len]
            val trim = chk <= ' '
            if (!rewTrim) {
                if (!trim) {
                    rewTrim = true
                    continue
                }
                st++
            } else {
                if (!trim) {
                    break
                }
                len--
            }
        }
        return value.substring(st, len + 1)
    }

    /**
     * Returns the first four bytes of the MD5 digest of the UTF-8 text, or null when MD5 or UTF-8
     * is unavailable.
     */
    private fun getMd5With4YoungerBytes(keybase: String?): ByteArray? {
        if (keybase == null) {
            return null
        }

        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            Log.d(TAG, "getMd5() failed: $e")
        }
        if (md5 != null) {
            var encoded: ByteArray? = null
            try {
                encoded = md5.digest(keybase.toByteArray(charset("UTF-8")))
            } catch (e: UnsupportedEncodingException) {
                Log.d(TAG, "getMd5() failed2: $e")
                return null
            }
            val inHex = ByteArray(4)
            for (i in inHex.indices) {
                inHex[i] = if (encoded != null && encoded.size >= i + 1) {
                    encoded[i]
                } else {
                    0
                }
            }
            return inHex
        }
        return null
    }

    /**
     * Yields an empty string when the file is absent or reading fails, so callers never see null.
     */
    private fun readFileContents(filePath: String?): String {
        var result = ""
        if (File(filePath).exists()) {
            try {
                BufferedReader(FileReader(File(filePath))).use { buf ->
                    result = buf.readText()
                }
            } catch (e: IOException) {
                Log.d(TAG, "getInfo() can't get info from: $filePath")
            }
        }
        return result
    }

    // Versioned fingerprint of hashed authority, Android ID, CPU serial, total memory and swap
    fun getSystemFingerPrint(context: Context?): String {
        val auth = NetworkConfig.authority
        var androidId: String? = null
        if (context != null) {
            androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }
        val cpuInfo = readFileContents("/proc/cpuinfo")
        val memInfo = readFileContents("/proc/meminfo")
        val serialNo = findValueFromInfoString("serial", cpuInfo)
        val memoryT = findValueFromInfoString("memtotal", memInfo)
        val swapT = findValueFromInfoString("swaptotal", memInfo)
        var hardwareString = "1-"
        // The !! assumes getMd5With4YoungerBytes got MD5 and UTF-8; if either were unavailable it
        // would return null and this line would throw.
        hardwareString += JavaUtil.bytesToHex(getMd5With4YoungerBytes(auth ?: "")!!)
        hardwareString += "-"
        hardwareString += JavaUtil.bytesToHex(getMd5With4YoungerBytes(androidId ?: "")!!)
        hardwareString += "-"
        hardwareString += JavaUtil.bytesToHex(getMd5With4YoungerBytes(serialNo ?: "")!!)
        hardwareString += "-"
        hardwareString += JavaUtil.bytesToHex(getMd5With4YoungerBytes(memoryT ?: "")!!)
        hardwareString += "-"
        hardwareString += JavaUtil.bytesToHex(getMd5With4YoungerBytes(swapT ?: "")!!)
        return hardwareString
    }

}
