/*
 * Hosts the money-planning screen: setupMainFragment asks the base activity to show the fragment
 * registered under TAG_FRAGMENT_MONEY_PLANNING, and createFragment builds a MoneyPlanningFragment
 * with a fresh MoneyPlanningPresenter for that tag.
 */
package fi.elrinix.moneyplanning

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity
import fi.elrinix.util.Log

class MoneyPlanningActivity : BaseLayoutActivity() {
    private val TAG = MoneyPlanningActivity::class.java.simpleName
    val TAG_FRAGMENT_MONEY_PLANNING = "${TAG}TAG_FRAGMENT_MONEY_PLANNING"

    /**
     * Any other tag yields null; the expected tag is the class simple name followed by
     * TAG_FRAGMENT_MONEY_PLANNING.
     */
    override fun createFragment(tag: String): Fragment? {
        var frag: Fragment? = null
        if (TAG_FRAGMENT_MONEY_PLANNING == tag) {
            frag = MoneyPlanningFragment.Companion.newInstance(
                MoneyPlanningPresenter()
            )
        }
        return frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
    }

    override fun setupMainFragment() {
        showFragment(
            TAG_FRAGMENT_MONEY_PLANNING,
            R.id.container_base_layout_fragment_container
        )
    }
}
