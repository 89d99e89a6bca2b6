/*
 * Hosts the add-money screen by showing a single AddMoneyFragment in the base layout's fragment
 * container.
 */
package fi.elrinix.addmoney

import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class AddMoneyActivity : BaseLayoutActivity() {

    /**
     * Returns null for any tag other than the add-money one.
     */
    override fun createFragment(tag: String): Fragment? = if (TAG_FRAGMENT_ADD_MONEY == tag)
            AddMoneyFragment.newInstance()
        else null

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_ADD_MONEY, R.id.container_base_layout_fragment_container)
    }

    companion object {
        val TAG = AddMoneyActivity::class.java.name
        val TAG_FRAGMENT_ADD_MONEY = "$TAG${"TAG_FRAGMENT_STATEMENT_ADD_MONEY"}"
    }
}
