/*
 * Hosts the card-ordering success screen inside the shared base layout. onCreate sets that layout,
 * then setupMainFragment has showFragment place the fragment tagged
 * TAG_FRAGMENT_CARD_ORDERING_SUCCESS into the layout's fragment container. createFragment builds a
 * success fragment for that tag alone.
 */
package fi.elrinix.card.cardordering

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CardOrderingSuccessActivity : BaseActivity() {

    public override fun createFragment(tag: String): Fragment? {
        when (tag) {
            // Any other tag yields null, so only this one fragment can be created here.
            CardOrderingSuccessActivity.TAG_FRAGMENT_CARD_ORDERING_SUCCESS -> return CardOrderingSuccessFragment.newInstance()
            else -> return null
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CARD_ORDERING_SUCCESS, R.id.container_base_layout_fragment_container)
    }

    companion object {
        @JvmField
        val TAG: String = CardOrderingSuccessActivity::class.java.simpleName
        /**
         * Prefixed with TAG, so it reads
         * "CardOrderingSuccessActivity.TAG_FRAGMENT_CARD_ORDERING_SUCCESS".
         */
        @JvmField
        val TAG_FRAGMENT_CARD_ORDERING_SUCCESS: String = TAG + ".TAG_FRAGMENT_CARD_ORDERING_SUCCESS"
    }
}
