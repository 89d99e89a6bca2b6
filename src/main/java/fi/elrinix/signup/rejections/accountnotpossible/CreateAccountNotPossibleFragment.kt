/*
 * Shows the account-not-possible rejection screen. The fragment creates a
 * SignupRejectionsPresenter with the inherited customService, and on every resume it calls
 * loadData so the presenter can check for the next sign-up step. The other overrides configure the
 * base sign-up fragment: a credit application title, white toolbar text, a logout button, home
 * button type MISSING with presses handled, and no progress bar.
 */
package fi.elrinix.signup.rejections.accountnotpossible

import android.view.ViewGroup
import android.widget.ProgressBar
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.signup.rejections.SignupRejectionsContract
import fi.elrinix.signup.rejections.SignupRejectionsPresenter
import fi.elrinix.util.FirebaseTracker

class CreateAccountNotPossibleFragment : BaseSignUpFragment<SignupRejectionsContract.View, SignupRejectionsContract.Presenter>(), SignupRejectionsContract.View {

    override fun createPresenter() {
        presenter = SignupRejectionsPresenter(customService)
    }
    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING
    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.RejectedApplication
    /**
     * This is null when the fragment is not attached to an activity, and the presenter then falls
     * back to an empty string.
     */
    override fun getActivitySimpleName(): String? = activity?.javaClass?.simpleName
    override fun getTitle(): String? = getString(R.string.apply_for_credit)
    /**
     * The root view is null before it is created and after it is destroyed, so the result may be
     * null.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?
    override fun onResume() {
        super.onResume()
        presenter.loadData()
    }
    override fun getToolbarTextColor(): Int = R.color.white
    override fun getLayoutId(): Int = R.layout.fragment_create_account_not_possible
    override fun getProgressBar(): ProgressBar? = null
    override fun shouldShowLogoutButton(): Boolean = true
    override fun shouldHandleHomeButtonPress(): Boolean = true
    fun shouldShowToolbar(): Boolean = true

    companion object {
        fun newInstance(): CreateAccountNotPossibleFragment = CreateAccountNotPossibleFragment()
    }
}
