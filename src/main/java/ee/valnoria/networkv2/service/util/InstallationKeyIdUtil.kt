package ee.valnoria.networkv2.service.util

import android.content.Context
import android.util.Log
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Creates, loads and identifies the per-installation RSA key pair, which is persisted through
 * NetworkSharedPrefHelper.
 */
object InstallationKeyIdUtil {
    private val TAG = InstallationKeyIdUtil::class.java.simpleName

    /**
     * Encode given public key with base64
     *
     * @param encodedPublicKey To-be-encoded key
     * @return base64 encoded public key
     */
    fun base64EncodeKey(encodedPublicKey: X509EncodedKeySpec?): String? {
        if (encodedPublicKey == null) {
            return null
        }
        return Base64Util.encodeBase64Bytes(encodedPublicKey.encoded)
    }

    /**
     * Generates new "installation key", meaning new RSA key pair
     *
     * @return Returns null on failure
     */
    fun createInstallationKeyKeyPair(): KeyPair? {
        val kpg: KeyPairGenerator
        kpg = try {
            KeyPairGenerator.getInstance("RSA")
        } catch (e: NoSuchAlgorithmException) {
            Log.d(TAG, "Failed to generate keypair: $e")
            return null
        }
        // Key size applies only to newly generated pairs; a pair already saved in prefs keeps
        // whatever size it was created with.
        kpg.initialize(2048, SecureRandom())
        return kpg.generateKeyPair()
    }

    /**
     * Generate installation key id from installation public key
     *
     * @param context Application context
     * @return Installation key id or null if there were errors
     */
    fun getInstallationKeyId(context: Context): String? {
        // This creates and saves a new pair on first use, so reading the id can write to shared
        // prefs.
        val keyPair = getInstallationKeyPair(context)
        val keySpec = getPublicInstallationKey(keyPair)
        if (keySpec != null) {
            val encodedKey = base64EncodeKey(getPublicInstallationKey(keyPair))
            keySpec.encoded
            var md: MessageDigest? = null
            try {
                md = MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                Log.d(TAG, "getInstallationKeyId() failed: $e")
            }
            if (md != null) {
                // The digest covers the UTF-8 bytes of the base64 text of the X.509 public key,
                // not the raw DER bytes, so any party recomputing the id must hash that same text.
                return JavaUtil.bytesToHex(
                    md.digest(
                        encodedKey!!.toByteArray(
                            Charsets.UTF_8
                        )
                    )
                )
            }
        }
        Log.d(TAG, "getInstallationKeyId() failed, returning null.")
        return null
    }

    /**
     * Get app "Installation key" key pair
     *
     * @param context Application context
     * @return Installation key, generated and saved if not found
     */
    fun getInstallationKeyPair(context: Context): KeyPair {
        // Null here covers both a missing entry and one that fails to parse, so a corrupt stored
        // key is silently replaced by a fresh pair.
        val keyPairInPref = NetworkSharedPrefHelper.getInstallationKeyKeyPair(context)
        val keyPair =
            if (keyPairInPref != null)
                keyPairInPref
            else
                createInstallationKeyKeyPair()
        if (keyPairInPref == null) {
            Log.d(TAG, "Saving new 'installation key'.")
            // createInstallationKeyKeyPair returns null only when RSA is unavailable, in which
            // case this throws NullPointerException.
            NetworkSharedPrefHelper.setInstallationKeyKeyPair(context, keyPair!!)
        }
        return keyPair!!
    }

    /**
     * Get public installation key from given key pair
     *
     * @param keys Key pair
     * @return Public installation key or null if fail
     */
    fun getPublicInstallationKey(keys: KeyPair?): X509EncodedKeySpec? {
        if (keys == null) {
            return null
        }
        var fact: KeyFactory? = null
        try {
            fact = KeyFactory.getInstance("RSA")
        } catch (e: NoSuchAlgorithmException) {
            Log.d(TAG, "getPublicInstallationKey() KeyFactory fail: $e")
        }
        if (fact == null) {
            return null
        }
        try {
            // The X509EncodedKeySpec holds the DER SubjectPublicKeyInfo encoding, the same form
            // that setInstallationKeyKeyPair stores.
            return fact.getKeySpec(keys.public, X509EncodedKeySpec::class.java)
        } catch (e: InvalidKeySpecException) {
            Log.d(TAG, "getPublicInstallationKey() getKeySpec() failed: $e")
        }
        return null
    }
}
