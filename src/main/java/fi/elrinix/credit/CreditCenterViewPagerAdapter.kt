/*
 * Supplies the two credit center tabs to a ViewPager2, creating a new fragment when the pager
 * asks: position 0 is the invoices tab, and every other position falls to the info tab.
 */
package fi.elrinix.credit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import fi.elrinix.credit.tabs.info.CreditCenterInfoTabFragment
import fi.elrinix.credit.tabs.invoices.CreditCenterInvoicesTabFragment

class CreditCenterViewPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return when(position){
            0 -> CreditCenterInvoicesTabFragment()
            else -> CreditCenterInfoTabFragment()
        }
    }
}
