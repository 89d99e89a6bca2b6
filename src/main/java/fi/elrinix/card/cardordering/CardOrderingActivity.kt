/*
 * Hosts the card-ordering screen: on creation it sets a base layout and shows, in its container,
 * the fragment that createFragment builds for the card-ordering tag.
 */
package fi.elrinix.card.cardordering

import android.os.Bundle
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CardOrderingActivity : BaseActivity() {

    companion object {
        val TAG = CardOrderingActivity::class.java.simpleName
        /**
         * Derived from the class name, giving "CardOrderingActivity.TAG_FRAGMENT_CARD_ORDERING".
         */
        val TAG_FRAGMENT_CARD_ORDERING = "$TAG.TAG_FRAGMENT_CARD_ORDERING"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    /**
     * Only TAG_FRAGMENT_CARD_ORDERING yields a new fragment; any other tag returns null.
     */
    override fun createFragment(tag: String) =
            when (tag) {
                TAG_FRAGMENT_CARD_ORDERING -> { CardOrderingFragment.Factory.newInstance() }
                else -> null
            }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_ORDERING, R.id.container_base_layout_fragment_container)
    }

}
