package ee.valnoria.networkv2.service.util

import android.content.Context
import android.util.Log
import java.nio.charset.Charset
import java.security.PrivateKey
import java.security.Signature

object RequestSignatureUtil {
    private val TAG = RequestSignatureUtil::class.java.simpleName

    /**
     * Computes request signature from current timestamp, server challenge and request body,
     * signed with the installation private key
     *
     * @param context  Calling Application context
     * @param bodyText body that is going to be sent with this request
     * @param challenge challenge provided by server
     * @return signature or null on failure
     */
    fun getRequestSignature(context: Context, bodyText: String?, challenge: String?): String? {
        // Whole seconds since the epoch; the same text is both signed and returned, so the signed
        // message can be rebuilt from the result.
        val timeStampText = (System.currentTimeMillis() / 1000).toString()
        // The signed message joins the parts with no separator, with nulls treated as empty:
        // "1000" + "abc" + "{}" becomes "1000abc{}".
        val textToUse = timeStampText + (challenge ?: "") + (bodyText ?: "")
        var signInstance: Signature? = null
        var privateKey: PrivateKey? = null
        try {
            signInstance = Signature.getInstance("SHA256withRSA")
            if (signInstance != null) {
                // This may generate and save a new key pair when none is stored. A
                // NullPointerException from a failed generation is caught below.
                val certAndKeyPair = InstallationKeyIdUtil.getInstallationKeyPair(context)
                if (certAndKeyPair != null) {
                    privateKey = certAndKeyPair.private
                }
                if (privateKey != null) {
                    val bytesToSign = textToUse.toByteArray(Charset.forName("UTF-8"))
                    signInstance.initSign(privateKey)
                    signInstance.update(bytesToSign)
                    val signature = signInstance.sign()
                    val signedBytes64 = Base64Util.encodeBase64Bytes(signature)
                    // Result: "RSASSA-PKCS1-V1_5|<seconds>|<challenge>|<base64 signature>", with
                    // an empty challenge field when the challenge is null.
                    return "RSASSA-PKCS1-V1_5|$timeStampText|" + (challenge
                        ?: "") + "|" + signedBytes64
                }
            }
        } catch (e: Exception) {
            // Any failure, including key loading or signing, ends in a null return.
            Log.d(TAG, "getRequestSignature() SHA256withRSA failed: $e")
        }
        return null
    }
}
