/*
 * Shows the new-payment screen inside the shared base layout. onCreate sets that layout and asks
 * the base class to show the fragment under TAG_FRAGMENT_NEW_PAYMENT. createFragment builds a
 * NewPaymentFragment for that tag and returns null for any other.
 */
package fi.elrinix.payment

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class NewPaymentActivity : BaseActivity() {

    companion object {
        @JvmField
        val TAG: String = NewPaymentActivity::class.java.simpleName
        @JvmField
        val TAG_FRAGMENT_NEW_PAYMENT = "$TAG.TAG_FRAGMENT_NEW_PAYMENT"
    }

    override fun createFragment(tag: String): Fragment? {
        //Create the fragment based on tag
        val fragment: Fragment?
        if (tag == TAG_FRAGMENT_NEW_PAYMENT) {
            fragment = NewPaymentFragment.newInstance()
        } else {
            //Not implemented
            fragment = null
        }
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    //Setup the main fragment
    fun setupMainFragment() {
        // Places the new-payment fragment in the base layout's container.
        showFragment(TAG_FRAGMENT_NEW_PAYMENT, R.id.container_base_layout_fragment_container)
    }
}
