/*
 * Shows the Finnish identify-yourself screen, whose next button logs a tracking event and hands
 * control to the presenter through sendTupasInfoSeen. The presenter answers through showNextView,
 * which starts the given activity and finishes the current one. The presenter is attached in
 * onViewCreated and detached in onDestroyView or just before navigating. A companion flag records
 * whether the latest instance lies between onCreate and onDestroy.
 */
package fi.elrinix.signup.indentifyyourself

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker

import kotlinx.android.synthetic.main.fragment_identify_yourself_fi.*

class IdentifyYourselfFragmentFI : BaseFragment(), IdentifyYourselfContract.View {

    // Built on first access, which is the attach call in onViewCreated, so customService is read
    // then rather than when the fragment is constructed.
    private val presenter by lazy { IdentifyYourselfPresenter(customService) }

    companion object {
        fun newInstance() = IdentifyYourselfFragmentFI()
        /**
         * Being in the companion object, this is one value for every instance, written by
         * whichever instance last ran onCreate or onDestroy.
         */
        var isViewDestroyed: Boolean = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isViewDestroyed = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_identify_yourself_fi, container, false)
    }

    override fun onDestroy() {
        isViewDestroyed = true
        super.onDestroy()
    }

    // Detaching before super means presenter callbacks stop before the layout's views are
    // released.
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)

        btn_next_fi.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ReadyToIdentify)

            presenter.sendTupasInfoSeen()
        }
    }

    // Detaching first keeps any later presenter callback from reaching a view that is being
    // closed. Finishing the host activity removes this screen from the back stack, so back does
    // not return here.
    override fun showNextView(signUpClass: Class<*>) {
        presenter.detach()
        activity?.let {
            startActivity(Intent(it, signUpClass))
        }
        activity?.finish()
    }

    override fun showProgress(show: Boolean) {
        progress_identify_yourself_fi.visibility = if(show) View.VISIBLE else View.INVISIBLE
    }

    override fun showStartIdentifyingButton() {}

    override fun getActivitySimpleName(): String? = activity?.javaClass?.simpleName

    // Yields VISIBLE or INVISIBLE as set by showProgress, since this class never sets GONE.
    override fun getProgressBarVisibility(): Int = progress_identify_yourself_fi.visibility

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun shouldShowLogoutButton(): Boolean = true

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.IdentificationProcess

    override fun getViewActivity() : Activity? = activity

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.MISSING

    // The root view inflated in onCreateView, or null before that or once the view is destroyed.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun getTitle(): String? = getString(R.string.identify_yourself__title)

    override fun getToolbarTextColor(): Int = R.color.white
}
