/*
 * Hosts the name check screen: onCreate sets the shared base layout, then calls showFragment with
 * the one tag that createFragment maps to a new NameCheckFragment.
 */
package fi.elrinix.card.namecheck

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class NameCheckActivity : BaseActivity() {
    override fun createFragment(tag: String): Fragment? {
        if (tag == TAG_FRAGMENT_CARD_NAME_CHECK) {
            return NameCheckFragment.newInstance()
        } else {
            return null
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        // Runs after setContentView so that the container id passed to showFragment exists in the
        // inflated layout.
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_NAME_CHECK, R.id.container_base_layout_fragment_container)
    }
    companion object {

        val TAG = NameCheckActivity::class.java.simpleName
        /**
         * Resolves to "NameCheckActivity.TAG_FRAGMENT_CARD_NAME_CHECK"; createFragment returns
         * null for any other tag.
         */
        val TAG_FRAGMENT_CARD_NAME_CHECK = TAG + ".TAG_FRAGMENT_CARD_NAME_CHECK"
    }
}
