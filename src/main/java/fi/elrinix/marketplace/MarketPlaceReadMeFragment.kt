/*
 * Shows a static marketplace "read more" screen. It inflates a fixed layout and answers the base
 * fragment's configuration hooks with a close home button, the read-more title, white toolbar text
 * and an options menu without a logout button.
 */
package fi.elrinix.marketplace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker

class MarketPlaceReadMeFragment: BaseFragment() {

    override fun getHomeButtonType() = HomeButtonType.CLOSE
    override fun getTrackingScreen() = FirebaseTracker.Screen.MarketplaceReadMore
    override fun getTitle() = getString(R.string.read_more)
    /**
     * The fragment's own root view hosts the toolbar. Before onCreateView has returned, view is
     * null, so this returns null.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?
    override fun getToolbarTextColor() = R.color.white

    companion object {
        fun newInstance() = MarketPlaceReadMeFragment()
    }
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace_read_me, container, false)
    }

    override fun shouldHandleHomeButtonPress() = false

    override fun shouldShowOptionsMenu()= true

    override fun shouldShowLogoutButton() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
