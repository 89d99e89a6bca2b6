package fi.elrinix.signup

/**
 * Each getter call returns a new lambda that ignores its argument and does nothing.
 */
inline val RequestLoginUserResendSms: (Void) -> Unit
    get() = {
        // No-op: the resend result is ignored.
    }
