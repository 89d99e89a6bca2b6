package fi.elrinix.pin

import android.os.Bundle
import android.view.WindowManager

/**
 * Confirms a sensitive action with the PIN (or biometrics): RESULT_OK once it is verified, RESULT_CANCELED when the
 * user goes back. The extras below are read by PinCodeVerificationFragment.
 */
class PinCodeTransactionActivity : PinCodeVerificationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent.getBooleanExtra(EXTRA_SHOW_ON_LOCKSCREEN, false)) {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        /** Result: the PIN that passed, when EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE is set. */
        const val EXTRA_CURRENT_PIN_CODE = "PinCodeTransactionActivity.EXTRA_CURRENT_PIN_CODE"
        /** Result: true when biometrics passed instead of a typed PIN. */
        const val EXTRA_IS_BIOMETRIC = "PinCodeTransactionActivity.EXTRA_IS_BIOMETRIC"
        const val EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE = "PinCodeTransactionActivity.EXTRA_IS_SEND_PIN_BACK_WITH_RESULT_CODE"
        const val EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED = "PinCodeTransactionActivity.EXTRA_IS_ASK_ONLY_PIN_EVEN_IF_FINGERPRINT_IS_ENABLED"
        const val EXTRA_IS_CHANGE_PIN = "PinCodeTransactionActivity.EXTRA_IS_CHANGE_PIN"
        /** A string resource id for the title above the PIN fields. */
        const val EXTRA_HEADER_TEXT = "PinCodeTransactionActivity.EXTRA_HEADER_TEXT"
        const val EXTRA_SHOW_ON_LOCKSCREEN = "PinCodeTransactionActivity.EXTRA_SHOW_ON_LOCKSCREEN"
    }
}
