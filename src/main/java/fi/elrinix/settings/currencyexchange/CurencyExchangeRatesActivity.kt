/*
 * Hosts the currency exchange rates screen by setting the base layout and showing one fragment
 * tag, which createFragment turns into a new CurencyExchangeRatesFragment.
 */
package fi.elrinix.settings.currencyexchange

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseActivity

class CurencyExchangeRatesActivity : BaseActivity() {

    companion object {

        val TAG: String = CurencyExchangeRatesActivity::class.java.getSimpleName()
        /**
         * The tag's value is the simple class name followed by the suffix.
         */
        val TAG_FRAGMENT_WHATS_NEW: String = TAG.plus(".TAG_FRAGMENT_WHATS_NEW")
    }

    /**
     * Returns null for every tag other than TAG_FRAGMENT_WHATS_NEW.
     */
    override fun createFragment(tag: String): Fragment? {

        if (tag == TAG_FRAGMENT_WHATS_NEW) {
            return CurencyExchangeRatesFragment.newInstance()
        }
        return null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set first so the container that setupMainFragment targets is in the view
        // hierarchy.
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }


    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_WHATS_NEW, R.id.container_base_layout_fragment_container)
    }
}
