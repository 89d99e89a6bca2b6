package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

/**
 * Hosts PinCodeVerificationFragment, which checks the PIN (or biometrics) and returns RESULT_OK to the caller. The
 * intent's extras are the fragment's arguments; without EXTRA_HEADER_TEXT the fragment shows its default title.
 */
open class PinCodeVerificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        showFragment(TAG_FRAGMENT_PIN_CODE_VERIFICATION, R.id.container_base_layout_fragment_container)
    }

    override fun createFragment(tag: String): Fragment? = when (tag) {
        TAG_FRAGMENT_PIN_CODE_VERIFICATION -> PinCodeVerificationFragment.newInstance().apply {
            arguments = Bundle(intent.extras ?: Bundle()).apply {
                putInt(PinCodeTransactionActivity.EXTRA_HEADER_TEXT,
                        intent.getIntExtra(PinCodeTransactionActivity.EXTRA_HEADER_TEXT, Int.MIN_VALUE))
            }
        }
        else -> null
    }

    companion object {
        val TAG: String = PinCodeVerificationActivity::class.java.simpleName
        val TAG_FRAGMENT_PIN_CODE_VERIFICATION = "$TAG.TAG_FRAGMENT_PIN_CODE_VERIFICATION"
    }
}
