/*
 * Hosts the PSD consents list screen: onCreate sets the shared base layout, then asks the base
 * class to show the fragment registered under TAG_FRAGMENT_CONSENTS_LIST in its container.
 * createFragment maps that tag to a new PsdConsentsListFragment.
 */
package fi.elrinix.psd2

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class PsdConsentsListActivity : BaseActivity() {

     companion object {
         @JvmField
         val TAG: String = PsdConsentsListActivity::class.java.simpleName
         @JvmField
         val TAG_FRAGMENT_CONSENTS_LIST: String = TAG + ".TAG_FRAGMENT_CONSENTS_LIST"
     }; override fun createFragment(tag: String): Fragment? {
         var fragment : Fragment? = null
         // Any tag other than TAG_FRAGMENT_CONSENTS_LIST leaves the result null.
         when(tag) {
             TAG_FRAGMENT_CONSENTS_LIST -> fragment = PsdConsentsListFragment.newInstance()
         }
         return fragment
     }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before setupMainFragment so that the fragment's container view already
        // exists.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CONSENTS_LIST, R.id.container_base_layout_fragment_container)
    }
}
