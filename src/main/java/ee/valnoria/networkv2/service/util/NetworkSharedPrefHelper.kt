package ee.valnoria.networkv2.service.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import ee.valnoria.networkv2.service.`object`.NetworkCreds
import java.security.KeyFactory
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

class NetworkSharedPrefHelper {
    companion object {
        private val PREF_PATH_NETWORK = "ee.valnoria.networkv2"
        private val PREF_TOKEN_ACCESS = "PREF_TOKEN_ACCESS"
        private val PREF_TOKEN_REFRESH = "PREF_TOKEN_REFRESH"
        private val PREF_SERVER_CHALLENGE = "PREF_SERVER_CHALLENGE"
        private val PREF_TOKEN_EXPIRE_TIMESTAMP = "PREF_TOKEN_EXPIRE_TIMESTAMP"
        /**
         * These two keys carry a package prefix, unlike the token keys. Renaming either one
         * orphans the stored pair, and a new pair is generated on the next read.
         */
        private val PREF_INSTALLATION_PRIVATE_KEY =
            "$PREF_PATH_NETWORK.PREF_INSTALLATION_PRIVATE_KEY"
        private val PREF_INSTALLATION_PUBLIC_KEY =
            "$PREF_PATH_NETWORK.PREF_INSTALLATION_PUBLIC_KEY"
        private val CUSTOM_DEV_BASE_URL = "CUSTOM_DEV_BASE_URL"

        private fun getSharedPrefs(context: Context): SharedPreferences {
            // The packageName + "_preferences" file is the one used by
            // PreferenceManager.getDefaultSharedPreferences, so these keys share a file with the
            // app's default preferences.
            return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        }

        private fun getTokenAccess(context: Context): String? {
            return getSharedPrefs(context).getString(PREF_TOKEN_ACCESS, null)
        }

        private fun getTokenExpireTimestamp(context: Context): Long {
            // -1 means no expiry is stored; setCreds also writes -1 when creds or its timestamp
            // are null.
            return getSharedPrefs(context).getLong(PREF_TOKEN_EXPIRE_TIMESTAMP, -1L)
        }

        private fun getTokenRefresh(context: Context): String? {
            return getSharedPrefs(context).getString(PREF_TOKEN_REFRESH, null)
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk asynchronously, so
         * a read right after sees the new value.
         */
        private fun setTokenAccess(context: Context, accessToken: String?) {
            val editor = getSharedPrefs(context).edit()
            editor.putString(PREF_TOKEN_ACCESS, accessToken)
            editor.apply()
        }

        private fun setTokenExpireTimestamp(context: Context, timestamp: Long) {
            val editor = getSharedPrefs(context).edit()
            editor.putLong(PREF_TOKEN_EXPIRE_TIMESTAMP, timestamp)
            editor.apply()
        }

        private fun setTokenRefresh(context: Context, refreshToken: String?) {
            val editor = getSharedPrefs(context).edit()
            editor.putString(PREF_TOKEN_REFRESH, refreshToken)
            editor.apply()
        }

        /**
         * Get auth credentials from shared preferences
         *
         * @param context Caller Application Context
         * @return NetworkCreds
         */
        fun getCreds(context: Context): NetworkCreds? {
            // Never returns null; missing entries come back as null tokens and an expiry of -1.
            val creds = NetworkCreds()
            creds.accessToken = getTokenAccess(context)
            creds.refreshToken = getTokenRefresh(context)
            creds.expiryTimestamp = getTokenExpireTimestamp(context)
            return creds
        }

        /**
         * If developer has set/saved custom base url, then return it
         *
         * @param context Caller Application Context
         * @return CUSTOM_DEV_BASE_URL
         */
        fun getCustomBaseUrl(context: Context): String? {
            return getSharedPrefs(context).getString(CUSTOM_DEV_BASE_URL, null)
        }

        /**
         * Returns "installation key" if present, else null. Installation key is RSA key pair, meaning public and private keys.
         *
         * @param context Caller Application Context
         * @return "installation key" or null if not found in shared prefs
         */
        fun getInstallationKeyKeyPair(context: Context): KeyPair? {
            val privateKeyEncBase64 =
                getSharedPrefs(context).getString(PREF_INSTALLATION_PRIVATE_KEY, null)

            val publicKeyEncBase64 =
                getSharedPrefs(context).getString(PREF_INSTALLATION_PUBLIC_KEY, null)
            // Both halves must be present; otherwise the caller generates a new pair and
            // overwrites both entries.
            if (privateKeyEncBase64 == null || publicKeyEncBase64 == null) {
                return null
            }
            var privateKey: PrivateKey? = null
            var publicKey: PublicKey? = null
            try {
                // If decoding yields null, the spec constructor throws; the catch below turns that
                // into a null key.
                val decoded = Base64Util.decodeBase64StringToBytes(publicKeyEncBase64)
                val pkspec = X509EncodedKeySpec(decoded)
                publicKey = KeyFactory.getInstance("RSA").generatePublic(pkspec)
            } catch (e: Exception) {
                Log.d(
                    SharedPreferences::class.java.toString(),
                    "getInstallationKeyKeyPair() failed to get publicKey: $e"
                )
            }
            try {
                val decoded = Base64Util.decodeBase64StringToBytes(privateKeyEncBase64)
                val pkcs8EncodedKeySpec = PKCS8EncodedKeySpec(decoded)
                val keyFactory = KeyFactory.getInstance("RSA")
                privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec)
            } catch (e: Exception) {
                Log.d(
                    SharedPreferences::class.java.toString(),
                    "getInstallationKeyKeyPair() failed to get privateKey: $e"
                )
            }
            // A pair is returned only when both halves parse; they are not checked to belong
            // together.
            return if (privateKey != null && publicKey != null) {
                KeyPair(publicKey, privateKey)
            } else {
                null
            }
        }

        /**
         * Server challenge is used between client and server to compute request signature
         *
         * @param context Caller Application Context
         * @return Server challenge or null if not found in shared prefs
         */
        fun getServerChallenge(context: Context): String? {
            return getSharedPrefs(context).getString(PREF_SERVER_CHALLENGE, null)
        }

        /**
         * Save auth credentials to shared preferences
         *
         * @param context  Caller Application Context
         * @param creds NetworkCreds
         */
        fun setCreds(context: Context, creds: NetworkCreds?) {
            // Passing null creds clears both tokens and resets the expiry to -1. Each setter
            // applies its own edit.
            setTokenAccess(context, creds?.accessToken)
            setTokenRefresh(context, creds?.refreshToken)
            setTokenExpireTimestamp(context, creds?.expiryTimestamp ?: -1L)
        }

        /**
         * Saves custom base url for development and testing purpose to shared prefs.
         *
         * @param context  Caller Application Context
         * @param customBaseUrl custom base url
         */
        fun setCustomBaseUrl(context: Context, customBaseUrl: String?) {
            val editor = getSharedPrefs(context).edit()
            editor.putString(CUSTOM_DEV_BASE_URL, customBaseUrl)
            editor.apply()
        }

        /**
         * Set "installation key" to SharedPreferences. "Installation Key" is RSA key pair, meaning public
         * and private keys.
         *
         * @param context Caller Application Context
         * @param keyPair "Installation key"
         */
        fun setInstallationKeyKeyPair(
            context: Context,
            keyPair: KeyPair
        ) {
            val pk = keyPair.public
            val public = pk.encoded
            val publicKeyEncBase64 = Base64Util.encodeBase64Bytes(public)

            val prk = keyPair.private
            val private = prk.encoded
            val privateKeyEncBase64 = Base64Util.encodeBase64Bytes(private)
            // Both halves go through one editor, so a single apply stores them together.
            val editor = getSharedPrefs(context).edit()
            editor.putString(
                PREF_INSTALLATION_PRIVATE_KEY,
                privateKeyEncBase64
            )
            editor.putString(
                PREF_INSTALLATION_PUBLIC_KEY,
                publicKeyEncBase64
            )
            editor.apply()
        }

        /**
         * Saves the challenge provided by server to shared prefs
         *
         * @param context         Caller Application Context
         * @param serverChallenge challenge provided by server
         */
        fun setServerChallenge(context: Context, serverChallenge: String?) {
            val editor = getSharedPrefs(context).edit()
            editor.putString(PREF_SERVER_CHALLENGE, serverChallenge)
            editor.apply()
        }
    }
}
