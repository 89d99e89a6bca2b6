package ee.valnoria.networkv2.service.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import java.math.BigInteger
import java.security.KeyPair
import java.security.SecureRandom
import java.util.Locale

object NetworkUtil {
    private val TAG = NetworkUtil::class.java.simpleName

    fun getAppVersionName(context: Context): String {
        try {
            // When packageManager is null the block is skipped and "" is returned, the same as
            // when the package is not found.
            context.packageManager?.apply {
                return getPackageInfo(context.packageName, 0).versionName ?: ""
            }
        } catch (n: PackageManager.NameNotFoundException) {
            Log.e(TAG, n.message ?: "")
        }
        return ""
    }

    fun getApplicationVersionCode(context: Context): Int {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (n: PackageManager.NameNotFoundException) {
            Log.e(TAG, "getApplicationVersionCode: " + n.message)
        }
        // 0 is returned when the package lookup fails.
        return 0
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // This avoids repeating the brand. Manufacturer "Abc" with model "abc X1" gives "abc X1";
        // with model "X1" it gives "Abc X1".
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /**
     * Gets installation key pair, generating and saving it into pref if missing
     *
     * @param context Application context
     * @return Installation key with X509 encoded format
     */
    fun getInstallationKey(context: Context): String {
        val kp: KeyPair? = InstallationKeyIdUtil.getInstallationKeyPair(context)
        // The format is "X509|" followed by the base64 DER public key. If the key spec cannot be
        // built, base64EncodeKey returns null and the string becomes "X509|null".
        return "X509|" + InstallationKeyIdUtil.base64EncodeKey(InstallationKeyIdUtil.getPublicInstallationKey(kp))
    }

    /**
     * When making network request, Network will generate unique ID for the request
     *
     * @return Random string
     */
    fun getUniqueRequestId(): String {
        val random: SecureRandom = SecureRandom()
        // 130 random bits give up to 26 base-32 digits, and the first 9 are kept. substring needs
        // at least 9 digits, which fails only for values below 2^40, a chance of about 2^-90.
        return BigInteger(130, random).toString(32).substring(0, 9)
    }

}
