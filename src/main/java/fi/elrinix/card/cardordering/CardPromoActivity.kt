/*
 * Hosts the card promo screen in the shared base layout. onCreate sets that layout, then
 * setupMainFragment has showFragment place the fragment tagged TAG_FRAGMENT_CARD_PROMO into its
 * container. createFragment maps that one tag to a new promo fragment and returns null otherwise.
 */
package fi.elrinix.card.cardordering

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CardPromoActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_CARD_PROMO -> CardPromoFragment.newInstance()
            else -> null
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_PROMO, R.id.container_base_layout_fragment_container)
    }

    companion object {

        @JvmField
        val TAG: String = CardPromoActivity::class.java.simpleName
        /**
         * Built from TAG, giving "CardPromoActivity.TAG_FRAGMENT_CARD_PROMO".
         */
        @JvmField
        val TAG_FRAGMENT_CARD_PROMO: String = TAG + ".TAG_FRAGMENT_CARD_PROMO"
    }
}
