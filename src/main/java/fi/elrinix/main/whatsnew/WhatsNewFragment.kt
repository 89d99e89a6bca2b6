/*
 * Shows a three-page swipeable introduction in a ViewPager whose pages are child fragments held by
 * an inner FragmentPagerAdapter, with three dot images marking the current page and one forward
 * button. The field page tracks the position reported while scrolling. The button reads it to
 * advance one page, or on the last page (index 2) to log the event and finish the hosting
 * activity. Selecting a page resets the dots, highlights the matching one and swaps the button
 * label. Once the view is built, the pending SHOW_WHATS_NEW action is reported as done to the
 * application's main service.
 */
package fi.elrinix.main.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import fi.elrinix.CustomApplication
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker

import kotlinx.android.synthetic.main.fragment_whats_new.*

class WhatsNewFragment : BaseFragment() {

    companion object {
        val TAG: String = WhatsNewFragment::class.java.name

        fun newInstance() = WhatsNewFragment()
    }


    // Created in setupViewPager only when the fragment is attached to an activity, so it stays
    // null otherwise.
    private var whatsNewPagerAdapter: WhatsNewPagerAdapter? = null

    // Index of the page the button acts on; onPageScrolled updates it, scrollToNextPage increments
    // it, and a value of 2 makes the button finish the activity.
    private var page = 0

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.MISSING
    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.ForceUpdate_New
    override fun getTitle() = getString(R.string.whats_new__title)
    // Returns the fragment's root view, or null before onCreateView has produced one.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_whats_new, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewPager()

        viewPager_whats_new?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // During a scroll, position is the leftmost visible page, so page follows the
                // swipe before selection settles.
                page = position
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(index: Int) {
                if (activity == null) {
                    return
                }

                // All dots are reset first so that only the one chosen below stays highlighted; an
                // index outside 0..2 leaves every dot unselected.
                pagerSelector1.setImageResource(R.drawable.circle_banner_unselected)
                pagerSelector2.setImageResource(R.drawable.circle_banner_unselected)
                pagerSelector3.setImageResource(R.drawable.circle_banner_unselected)


                btn_whats_new_next?.setText(getForwardButtonTextByPosition(index))

                when (index) {
                    0 -> {
                        pagerSelector1.setImageResource(R.drawable.circle_landingpage_selected)
                    }
                    1 -> {
                        pagerSelector2.setImageResource(R.drawable.circle_landingpage_selected)
                    }
                    2 -> {
                        pagerSelector3.setImageResource(R.drawable.circle_landingpage_selected)
                    }
                }
            }
        })

        btn_whats_new_next?.setOnClickListener {
            if (page == 2) {
                // On the last page the event is logged against the ForceUpdate_Credit screen
                // instead of the default, then the host activity closes.
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Continue, FirebaseTracker.Screen.ForceUpdate_Credit)
                activity?.finish()
            } else {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Continue)
                scrollToNextPage()
            }
        }

        // The page listener only reacts to changes, so the label for the first page is set here;
        // index 0 gives the Next text.
        btn_whats_new_next?.setText(getForwardButtonTextByPosition(0))

        // Mark the pending "what's new" action as handled
        context?.applicationContext?.let { appContext ->
            val customApplication = appContext as CustomApplication
            // Each safe call ends the chain silently when the service or its mainService is null.
            customApplication.getCustomService()?.mainService?.requestPendingActionDone("SHOW_WHATS_NEW")
        }
    }

    private fun scrollToNextPage() {
        // Incremented before scrolling so the target is the next index, e.g. page 1 becomes 2 and
        // the pager animates to the last page.
        page++
        viewPager_whats_new.setCurrentItem(page, true)
    }

    // Index 2, the last page, maps to the Got it string; every other index, including out-of-range
    // ones, maps to Next.
    private fun getForwardButtonTextByPosition(positionInParent: Int): Int {
        return when (positionInParent) {
            2 -> R.string.got_it
            else -> R.string.btn_next
        }
    }

    private fun setupViewPager() {
        // A limit of 3 covers all three pages, so none is torn down when it goes off screen.
        viewPager_whats_new?.offscreenPageLimit = 3
        activity?.let {
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            childFragmentManager.let { fm ->
                whatsNewPagerAdapter = WhatsNewPagerAdapter(fm)

                // Pages are added in this order, which fixes the indexes 0, 1 and 2 used by the
                // dots, the button label and the finish check; all three share one title.
                with(WhatsNewNewLookFragment()) {
                    whatsNewPagerAdapter!!.addFragment(this, this@WhatsNewFragment.getString(R.string.whats_new__title))
                }

                with(WhatsNewAutomatedCreditFragment()) {
                    whatsNewPagerAdapter!!.addFragment(this, this@WhatsNewFragment.getString(R.string.whats_new__title))
                }

                with(WhatsNewMarketplaceFragment()) {
                    whatsNewPagerAdapter!!.addFragment(this, this@WhatsNewFragment.getString(R.string.whats_new__title))
                }

                viewPager_whats_new?.adapter = whatsNewPagerAdapter
            }
        }

    }

    override fun shouldShowLogoutButton() = false

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldHandleHomeButtonPress(): Boolean = true

    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state;
    // the others stay at most started.
    private inner class WhatsNewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * fragmentList and fragmentTitleList are parallel: addFragment appends to both, so an
         * index refers to the same page in each.
         */
        private val fragmentList: MutableList<Fragment> = ArrayList()
        private val fragmentTitleList: MutableList<String> = ArrayList()

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            fragmentTitleList.add(title)
        }

        override fun getCount(): Int = fragmentList.size

        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getPageTitle(position: Int): CharSequence? = fragmentTitleList[position]
    }
}
