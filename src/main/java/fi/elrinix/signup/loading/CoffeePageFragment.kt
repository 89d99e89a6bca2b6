/*
 * Shows a processing screen during sign-up. The fragment creates CoffeePagePresenter, asks it to
 * load data on each resume, and in showAdditionalData fills the header and two content texts from
 * open getters that subclasses override to change the wording. The toolbar has white text, no home
 * button, and both the logout button and options menu. Network failures are forwarded to the base
 * fragment's connection-failure handlers.
 */
package fi.elrinix.signup.loading

import android.view.ViewGroup
import android.widget.ProgressBar

import fi.elrinix.R
import fi.elrinix.base.BaseFragment.HomeButtonType
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker.Screen

import kotlinx.android.synthetic.main.fragment_coffee_page.*

open class CoffeePageFragment: BaseSignUpFragment<CoffeePageContract.View, CoffeePageContract.Presenter>(), CoffeePageContract.View {

    companion object Factory{

        private val TAG = CoffeePageFragment::class.java.simpleName
        fun newInstance() : CoffeePageFragment {
            return CoffeePageFragment()
        }
    }

    override fun createPresenter() {
        presenter = CoffeePagePresenter(customService)
    }

    override fun getTrackingScreen(): Screen {
        return Screen.IdentificationCoffeePage
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_coffee_page
    }

    override fun getProgressBar(): ProgressBar? {
        return null
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.MISSING
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return false
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    // Called on every resume, not only the first, so the presenter loads again after the screen
    // returns to the foreground.
    override fun onResume() {
        super.onResume()
        presenter.loadData()
    }

    override fun getTitle(): String? {
        return getString(R.string.coffee_page__processing)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // The fragment's root view is handed over as the toolbar's parent; it is null before the
        // view is created.
        return view as ViewGroup?
    }

    override fun shouldShowLogoutButton(): Boolean {
        return true
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun showAdditionalData() {
        super.showAdditionalData()
        tv_coffee_page__header.text = getHeader()
        tv_coffee_page__content1.text = getContent1()
        tv_coffee_page__content2.text = getContent2()
    }

    open fun getHeader() : String {
        return getString(R.string.coffee_page__just_a_moment)
    }

    open fun getContent1() : String {
        return getString(R.string.coffee_page__content_1)
    }

    open fun getContent2() : String {
        return getString(R.string.coffee_page__content_2)
    }

    // Answers true to every back press; with the home button missing, the toolbar offers no way
    // back either.
    override fun onBackPressed(): Boolean {
        return true
    }
}
