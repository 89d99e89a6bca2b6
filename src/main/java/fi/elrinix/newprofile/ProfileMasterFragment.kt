/*
 * Shows the profile screen: a header with the customer's name and IBAN, a share button that opens
 * an account-information dialog, and a tabbed pager with general, settings and support pages. The
 * fragment is the view for ProfileMasterPresenter. onStart attaches the presenter and asks it to
 * load, and the presenter calls back into showUserFullName and showUserIban. onDestroyView
 * detaches the presenter and clears rootView, so later callbacks write nothing. Tab selections and
 * share taps are reported to FirebaseTracker.
 */
package fi.elrinix.newprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.dialog.ShareAccountInformationDialogFragment
import fi.elrinix.fragment.ContactSupportFragment
import fi.elrinix.settings.SettingsFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.UtilKt
import fi.elrinix.view.TypefaceTextView

class ProfileMasterFragment : BaseFragment(), ProfileMasterContract.View {
    private var rootView: View? = null
    /**
     * The presenter is created on first use, so customService is read at that moment rather than
     * when the fragment is constructed.
     */
    private val presenter by lazy { ProfileMasterPresenter(customService) }

    companion object Factory {
        @JvmField
        val TAG: String = ProfileMasterFragment::class.java.simpleName
        fun newInstance() = ProfileMasterFragment()
        const val SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT = "shareAccountInformationDialogFragment"
        const val REQUEST_CODE__OPEN_LOYALTY_OPT_IN: Int = 109
    }

    /**
     * The dialog is built once, on the first share tap, with the name, IBAN and BIC current then.
     * Later taps reuse the same instance, so later changes in the repository do not reach it.
     */
    private val shareAccountInformationDialog: DialogFragment by lazy {
        ShareAccountInformationDialogFragment.newInstance(
            presenter.getCustomerName(),
            presenter.getCustomerIban(),
            presenter.getCustomerBic()
        )
    }

    override fun getTrackingScreen() = FirebaseTracker.Screen.Profile

    override fun getTitle() = getString(R.string.menu_btn_title_profile)

    override fun getViewGroupToPutToolBarIfNeeded() = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_master, container, false)
    }

    override fun getHomeButtonType() = HomeButtonType.CLOSE

    override fun shouldHandleHomeButtonPress() = true

    override fun shouldShowOptionsMenu() = true

    override fun shouldShowLogoutButton() = true

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Close)
    }

    override fun getToolbarTextColor() = R.color.white

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the show callbacks can reach the header text views; onDestroyView sets it back
        // to null.
        rootView = view
        UIUtil.changeStatusBarItemsColorMode(activity, true)

        rootView?.findViewById<ImageView?>(R.id.share_btn)?.setOnClickListener {
            it.let {
                showShareDialogFragment()
            }
        }

        setupViewPager()
    }

    private fun setupViewPager() {
        // The layout must contain pager_profile and tabs_profile, because both casts are non-null.
        // The pages go into childFragmentManager, so they belong to this fragment.
        val viewPager = rootView?.findViewById<View>(R.id.pager_profile) as ViewPager
        val adapter = ProfileMasterViewPagerAdapter(childFragmentManager)
        // Pages are added in the order general, settings, support, which fixes the tab positions
        // 0, 1 and 2 used by the listener below.
        adapter.addFragment(ProfileFragment(), getString(R.string.general))
        adapter.addFragment(SettingsFragment(), getString(R.string.btn_settings))
        adapter.addFragment(ContactSupportFragment(), getString(R.string.support))
        viewPager.adapter = adapter
        val tabLayout = rootView?.findViewById<View>(R.id.tabs_profile) as TabLayout
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions are matched to the page order above, and any position from 2 up is
                // reported as Support. Reordering the pages needs a matching change here.
                when (tab.position) {
                    0 -> FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.General)
                    1 -> FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Settings)
                    else -> FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Support)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun showErrorDialog(message: String?, title: String?, buttonText: String?) {
        val errorDialog = MessageDialog.newInstance(title, message, null, buttonText)
        // If no fragment manager is attached, the dialog is not shown.
        fragmentManager?.let { errorDialog.show(it, "showErrorDialog") }
    }

    override fun showError(errorCode: String?) {
        // The error is shown only when signUpService exists. Its message is the string resource
        // named by errorCode.
        if (this.customService?.signUpService != null) {
            showErrorDialog(
                UtilKt.getStringResourceByName(errorCode),
                this.resources.getString(R.string.dialog_error__title),
                this.resources.getString(R.string.btn_ok)
            )
        }
    }

    private fun showShareDialogFragment() {
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.IBAN)
        Util.showDialogFragment(
            activity,
            shareAccountInformationDialog,
            SHARE_ACCOUNT_INFORMATION_DIALOG_FRAGMENT
        )
    }

    override fun showUserFullName(name: String?) {
        rootView?.let {
            it.findViewById<TypefaceTextView>(R.id.tv_profile_user_name).text = name
        }
    }

    override fun showUserIban(iban: String?) {
        rootView?.let {
            it.findViewById<TypefaceTextView>(R.id.tv_profile_iban).text = iban
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
        rootView = null
    }

    override fun onStart() {
        super.onStart()
        // attach must come before loadData, since the presenter only calls a view it holds. Each
        // onStart reloads, so the header shows the current repository values.
        presenter.attach(this)
        presenter.loadData()
    }

}
