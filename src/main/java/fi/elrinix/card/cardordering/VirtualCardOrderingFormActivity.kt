package fi.elrinix.card.cardordering

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

/**
 * Form for ordering a virtual card: the holder takes a security phrase (the greeting that secure
 * online payments show) and confirms the order with the PIN. Opened from the promo and name-check
 * screens when the card type to order is "MW_V".
 */
class VirtualCardOrderingFormActivity : BaseActivity() {

    override fun createFragment(tag: String): Fragment? =
            if (tag == TAG_FRAGMENT_VIRTUAL_CARD_ORDERING_FORM) VirtualCardOrderingFormFragment() else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        showFragment(TAG_FRAGMENT_VIRTUAL_CARD_ORDERING_FORM, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG_FRAGMENT_VIRTUAL_CARD_ORDERING_FORM =
                VirtualCardOrderingFormActivity::class.java.simpleName + ".TAG_FRAGMENT_VIRTUAL_CARD_ORDERING_FORM"
    }
}
