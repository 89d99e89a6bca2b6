/*
 * Wraps the androidx biometric library so that callers can check device capability and run a
 * fingerprint or face prompt from a fragment. init must run first: the two capability checks read
 * the lateinit manager it sets. The prompt path does not use that manager. Its outcomes are
 * reduced to the two calls of BiometricCallback and are delivered on the main thread.
 */
package fi.elrinix.util

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import fi.elrinix.R

object BiometricHelper {
    private val TAG = BiometricHelper::class.java.simpleName
    /**
     * Set only by init. hasBiometricEnrolled and isHardwareAvailable throw if they are called
     * before it.
     */
    private lateinit var bm: BiometricManager

    fun init(context: Context) {
        bm = BiometricManager.from(context)
    }

    /**
     * Each rejected attempt calls biometricFailed while the prompt stays open, so a caller may get
     * several failures before a final error or success.
     */
    fun showBiometricPrompt(fragment: Fragment, biometricCallback: BiometricCallback) {
        val executor = ContextCompat.getMainExecutor(fragment.context)
        val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            // Errors include the user pressing the negative button. They are reported exactly like
            // a rejected attempt.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.d(TAG, "Authentication error: $errString, $errorCode")
                biometricCallback.biometricFailed()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(TAG, "Authentication failed")
                biometricCallback.biometricFailed()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.d(TAG, "Authentication success")
                biometricCallback.biometricSuccess()
            }
        }
        val biometricPrompt = BiometricPrompt(fragment, executor, authenticationCallback)
        // Title and button text fall back to empty strings when the fragment has no context.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(fragment.context?.getString(R.string.biometric_prompt__title) ?: "")
                .setDescription("")
                .setNegativeButtonText(fragment.context?.getString(R.string.btn_cancel) ?: "")
                .build()

        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Returns false below API 23. Otherwise it returns true only for BIOMETRIC_SUCCESS, meaning
     * that hardware exists and a biometric is enrolled.
     */
    fun hasBiometricEnrolled(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bm.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
            } else {
                false
            }

    interface BiometricCallback {
        fun biometricSuccess()
        fun biometricFailed()
    }

    /**
     * Counts every result except the two hardware errors as available. A device with a sensor but
     * no enrolled biometric therefore gives true here and false from hasBiometricEnrolled.
     */
    fun isHardwareAvailable(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when (bm.canAuthenticate()) {
                    BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> false
                    BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> false
                    else -> true
                }
            } else {
                false
            }
}
