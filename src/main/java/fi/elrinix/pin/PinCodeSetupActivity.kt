package fi.elrinix.pin

/**
 * Sets up a new PIN once the settings action in ARG_CALLER_ACTION (its request code) has verified the current one:
 * the change-PIN screen, with the current PIN in ChangePinCodeActivity.EXTRA_CURRENT_PIN_CODE.
 */
class PinCodeSetupActivity : ChangePinCodeActivity() {

    companion object {
        const val ARG_CALLER_ACTION = "PinCodeSetupActivity.ARG_CALLER_ACTION"
    }
}
