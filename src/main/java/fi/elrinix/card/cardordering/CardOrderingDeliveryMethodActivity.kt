/*
 * Hosts the card delivery method step as a single fragment: on creation it sets a base layout and
 * shows the fragment registered under its own tag.
 */
package fi.elrinix.card.cardordering

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CardOrderingDeliveryMethodActivity : BaseActivity() {

    companion object {
        @JvmField
        val TAG: String = CardOrderingDeliveryMethodActivity::class.java.simpleName
        @JvmField
        val TAG_FRAGMENT_CARD_DELIVERY_METHOD = "$TAG.TAG_FRAGMENT_CARD_DELIVERY_METHOD"
    }

    /**
     * Returns the delivery method fragment only for its own tag, and null for any other tag.
     */
    override fun createFragment(tag: String): Fragment? {
        if(tag == TAG_FRAGMENT_CARD_DELIVERY_METHOD) return CardOrderingDeliveryMethodFragment.Factory.newInstance()
        return null
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before setupMainFragment, so the container id used there belongs to
        // the current content view.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_DELIVERY_METHOD, R.id.container_base_layout_fragment_container)
    }

}
