package fi.elrinix.topup

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

// CHECKSTYLE:OFF
class ManualTopUpSuccessActivity : BaseActivity() {

    companion object {

        private val TAG: String = ManualTopUpActivity::class.java.simpleName
        @JvmField
        val TAG_FRAGMENT_MANUAL_TOPUP_SUCCESS = "$TAG.TAG_FRAGMENT_MANUAL_TOPUP_SUCCESS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        // The tag must match the case in createFragment, which builds the fragment for it.
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_MANUAL_TOPUP_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    /**
     * To be implemented by Activity subclasses, this method should
     * create whatever [Fragment] type preferred and return it.
     *
     * @param tag The tag to help determine what fragment to create
     * @return the created fragment
     */
    override fun createFragment(tag: String): Fragment? = when (tag) {
        // Any other tag returns null, so this activity can only create the success fragment.
        TAG_FRAGMENT_MANUAL_TOPUP_SUCCESS -> ManualTopUpSuccessFragment.newInstance()
        else -> null
    }
}
// CHECKSTYLE:ON
