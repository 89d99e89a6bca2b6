/*
 * Hosts the card-closing screen. onCreate sets the shared base layout and shows the close-card
 * fragment in its container by tag. createFragment maps only that tag to a new CloseCardFragment
 * and returns null for any other.
 */
package fi.elrinix.card

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.card.cardordering.CardPromoActivity

class CloseCardActivity : BaseActivity() {

    companion object {
        private val TAG: String = CardPromoActivity::class.java.simpleName

        /**
         * The tag built from TAG is the only key createFragment recognises.
         */
        private val TAG_FRAGMENT_CLOSE_CARD = "$TAG.TAG_FRAGMENT_CLOSE_CARD"
    }

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {

            TAG_FRAGMENT_CLOSE_CARD -> {
                CloseCardFragment.Factory.newInstance()
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CLOSE_CARD, R.id.container_base_layout_fragment_container)
    }
}
