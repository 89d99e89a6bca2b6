/*
 * Shows four marketing pages in a ViewPager, with a forward button that turns one page per tap
 * and, on the last page, opens phone registration and closes the activity. onCreateView records
 * the app open and the landing-seen flag. onViewCreated then wires the adapter, signs out any
 * active session, and keeps the indicator dots, status bar colour and button text in step with the
 * selected page. The field page is shared state: the button increments it, scroll callbacks
 * overwrite it, and the click handler reads it. The running page animator is kept so onDestroyView
 * can stop it before the view is gone.
 */
package fi.elrinix.landing

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.analytics.HitBuilders
import fi.elrinix.CustomApplication
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.signup.phone.RegisterPhoneNumberActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Log
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.view.components.ButtonComponent

class LandingPageFragment : BaseFragment() {

    companion object {
        @JvmField
        val TAG = LandingPageFragment::class.java.name

        fun newInstance(): LandingPageFragment {
            return LandingPageFragment()
        }
    }

    /**
     * Current pager position, read by the button click. onPageScrolled overwrites it on every
     * scroll frame, so the increment in scrollToNextPage is soon replaced by the pager's real
     * position.
     */
    var page: Int = 0
    /**
     * Length of the animated page turn, in milliseconds.
     */
    val pageScrollDuration = 300

    var rootView: ViewGroup? = null
    var commercialPagerAdapter: CommercialPagerAdapter? = null
    /**
     * Held only so onDestroyView can cancel a page turn that is still running.
     */
    private var pageAnimator: ValueAnimator? = null

    private fun animatePagerTransition() {
        // Drags two thirds of the pager width, well past the halfway point. The integer division
        // runs first: a width of 1000 gives 1000 / 3 = 333, then 333 * 2 = 666 px.
        val animator = ValueAnimator.ofInt(0, requireView().findViewById<ViewPager>(R.id.viewPager).width / 3 * 2)
        pageAnimator = animator
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            // Ending the fake drag lets the pager settle on the page the drag reached.
            override fun onAnimationEnd(animation: Animator) = endFakeDrag(requireView().findViewById(R.id.viewPager))

            // Also reached when onDestroyView cancels the animator, so the fake drag is ended
            // before the view is destroyed.
            override fun onAnimationCancel(animation: Animator) = endFakeDrag(requireView().findViewById(R.id.viewPager))

            override fun onAnimationStart(animation: Animator) {}
        })
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Keeps the previous animated value, so each frame drags only the change since the
            // last frame.
            var oldDragPosition: Int = 0
            override fun onAnimationUpdate(valueAnimation: ValueAnimator) {
                val dragPosition = valueAnimation.animatedValue as Int
                // For example, values 0, 40 and 100 give drags of 40 and then 60. They are passed
                // negated, because moving content left brings the next page in.
                val dragBy: Int = dragPosition - oldDragPosition
                oldDragPosition = dragPosition

                if (requireView().findViewById<ViewPager?>(R.id.viewPager) != null) {
                    try {
                        // fakeDragBy throws when no fake drag is active, for example when
                        // beginFakeDrag was refused. The error is logged and that frame is
                        // skipped.
                        requireView().findViewById<ViewPager>(R.id.viewPager)?.fakeDragBy(-dragBy.toFloat())
                    } catch (e: Exception) {
                        Log.e(e)
                    }
                }
            }

        })
        animator.duration = pageScrollDuration.toLong()
        if (requireView().findViewById<ViewPager?>(R.id.viewPager) != null)
            // The fake drag has to begin before the animator starts, so the first update has a
            // drag to move.
            requireView().findViewById<ViewPager>(R.id.viewPager).beginFakeDrag()
        animator.start()
    }

    /**
     * Ignores a null pager and swallows the exception that ViewPager throws when no fake drag is
     * in progress. This matters because the cancel and end callbacks can both arrive for one
     * animation.
     */
    private fun endFakeDrag(viewPager: ViewPager?) {
        if (viewPager == null) return
        try {
            viewPager.endFakeDrag()
        } catch (e: Exception) {
        }
    }

    private fun scrollToNextPage() {
        // Increments before animating so a quick second tap sees the next page. The scroll
        // listener later replaces this value with the actual position.
        page++
        animatePagerTransition()
    }

    /**
     * Finishes the landing activity after starting registration, so the back button does not
     * return to it.
     */
    private fun showNextActivity() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.GetStarted)
        Util.startNextActivity(requireActivity(), Intent(activity, RegisterPhoneNumberActivity::class.java))
        requireActivity().finish()
    }

    /**
     * Sends an analytics event (category "ui", action "open") every time the view is created.
     */
    private fun trackGoalUserOpenApplication() {
        CustomApplication.tracker().send(HitBuilders.EventBuilder("ui", "open")
                .setLabel("success open")
                .build())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the layout's root does not receive layout params from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_landing_page, null) as ViewGroup

        trackGoalUserOpenApplication()

        // The landing page is marked as seen as soon as its view is created, before any page is
        // viewed.
        SharedPrefHelper.setLandingPageSeenByUsers(activity)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A limit of 4 keeps every page alive, because with four pages no page is more than three
        // positions away.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 4
        commercialPagerAdapter = CommercialPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager?>(R.id.viewPager)?.adapter = commercialPagerAdapter

        // The first page is logged here because onPageSelected does not fire for the starting
        // position.
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MarketingSwipeOne, FirebaseTracker.Screen.MarketingOne)

        // The landing flow always runs signed out, so any existing session is ended here.
        if (customService.authenticationService.isLoggedIn) {
            customService.authenticationService.logout()
        }

        requireView().findViewById<ViewPager?>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // position is the leftmost visible page. While swiping from 2 to 3, page stays 2 until
            // the scroll moves fully onto page 3.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                page = position
            }

            override fun onPageSelected(position: Int) {
                val activity = activity ?: return
                UIUtil.changeStatusBarColor(activity as AppCompatActivity, getBackgroundColorByPosition(position), true, R.color.deepBlue)
                // All four dots are reset first; the when below then marks only the selected one.
                requireView().findViewById<ImageView>(R.id.pagerSelector1).setImageResource(R.drawable.circle_banner_unselected_black)
                requireView().findViewById<ImageView>(R.id.pagerSelector2).setImageResource(R.drawable.circle_banner_unselected_black)
                requireView().findViewById<ImageView>(R.id.pagerSelector3).setImageResource(R.drawable.circle_banner_unselected_black)
                requireView().findViewById<ImageView>(R.id.pagerSelector4).setImageResource(R.drawable.circle_banner_unselected_black)
                requireView().findViewById<ButtonComponent?>(R.id.btn_get_started)?.setText(getForwardButtonTextByPosition(position))

                when (position) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.pagerSelector1).setImageResource(R.drawable.circle_landing_page_selected_black)

                    }
                    1 -> {
                        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MarketingSwipeOne, FirebaseTracker.Screen.MarketingOne)
                        requireView().findViewById<ImageView>(R.id.pagerSelector2).setImageResource(R.drawable.circle_landing_page_selected_black)
                    }
                    2 -> {
                        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MarketingSwipeTwo, FirebaseTracker.Screen.MarketingTwo)
                        requireView().findViewById<ImageView>(R.id.pagerSelector3).setImageResource(R.drawable.circle_landing_page_selected_black)
                    }
                    3 -> {
                        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.MarketingSwipeThree, FirebaseTracker.Screen.MarketingThree)
                        requireView().findViewById<ImageView>(R.id.pagerSelector4).setImageResource(R.drawable.circle_landing_page_selected_black)
                    }
                }
            }

        })

        requireView().findViewById<ButtonComponent?>(R.id.btn_get_started)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Page 3 is the last of the four pages; on any other page a tap only turns the
                // page.
                if (page == 3) {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.GetStarted, FirebaseTracker.Screen.MarketingFour)
                    showNextActivity()
                } else {
                    scrollToNextPage()
                }
            }
        })
        // Set by hand for position 0, since onPageSelected is not called for the starting page.
        requireView().findViewById<ButtonComponent?>(R.id.btn_get_started)?.setText(getForwardButtonTextByPosition(0))

        UIUtil.changeStatusBarItemsColorMode(activity, true)
    }

    /**
     * Positions outside 0 to 3 fall back to the first slide's colour.
     */
    private fun getBackgroundColorByPosition(positionInParent: Int): Int {
        return when (positionInParent) {
            0 -> R.color.splash_marketing_slide_1
            1 -> R.color.splash_marketing_slide_2
            2 -> R.color.splash_marketing_slide_3
            3 -> R.color.splash_marketing_slide_4
            else -> R.color.splash_marketing_slide_1
        }
    }

    /**
     * Only the last page shows the get-started label; every other position shows "next".
     */
    private fun getForwardButtonTextByPosition(positionInParent: Int): Int {
        return when (positionInParent) {
            3 -> R.string.landing__btn_get_started
            else -> R.string.btn_next
        }
    }

    override fun getToolbarTextColor(): Int = R.color.deepBlue

    /**
     * Cancelling before super.onDestroyView lets the cancel callback still reach the view through
     * requireView.
     */
    override fun onDestroyView() {
        pageAnimator?.cancel()
        pageAnimator = null
        super.onDestroyView()
    }

    /**
     * An inner class, so skip handlers can reach the fragment's activity and view. With this
     * behaviour, only the visible page is resumed.
     */
    inner class CommercialPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Maps each position to the fragment created for it. A later getItem for the same position
         * replaces the earlier entry.
         */
        val fragments = SparseArray<Fragment>()

        /**
         * Each new page gets a skip listener that records the page it came from before jumping
         * ahead.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = CommercialFragment.newInstance(position)
            fragment.skipListener = object : CommercialFragment.OnSkipClickListener {
                override fun onSkipClicked() {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Skip, getMarketingScreenForTrackingByPosition(position))
                    // Skip smooth-scrolls straight to the last page, and onPageSelected then
                    // updates the dots, status bar and button.
                    requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3, true)
                }
            }
            fragments.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int {
            // A fixed count of four, matching the four indicator dots and the positions 0 to 3
            // used throughout.
            return 4
        }

        /**
         * Names the screen a skip came from; position 3 and any other value map to the fourth
         * screen.
         */
        private fun getMarketingScreenForTrackingByPosition(position: Int): FirebaseTracker.Screen {
            return when (position) {
                0 -> FirebaseTracker.Screen.MarketingOne
                1 -> FirebaseTracker.Screen.MarketingTwo
                2 -> FirebaseTracker.Screen.MarketingThree
                else -> FirebaseTracker.Screen.MarketingFour
            }
        }
    }
}
