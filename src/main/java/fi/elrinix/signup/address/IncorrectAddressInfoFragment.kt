/*
 * Explains that the address is wrong and lets the user refresh it or close the screen.
 * onViewCreated wires both click listeners, then creates an IncorrectAddressInfoPresenter with
 * customService, attaches this fragment and calls loadData. The presenter drives the screen back
 * through enableNextButton, the refresh enable and disable methods and showProgress. It stays
 * attached until onDestroy.
 */
package fi.elrinix.signup.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class IncorrectAddressInfoFragment : BaseFragment(), IncorrectAddressInfoContract.View {

    companion object {
        fun newInstance(): IncorrectAddressInfoFragment {
            return IncorrectAddressInfoFragment()
        }
    }

    /**
     * Null until initPresenter runs from onViewCreated.
     */
    private var presenter: IncorrectAddressInfoContract.Presenter? = null

    private fun initPresenter() {
        presenter = IncorrectAddressInfoPresenter(customService)
        // Attaching before loadData gives the presenter a view to call as soon as loading starts.
        presenter?.attach(this)
    }

    override fun disableRefreshButton() {
        // view!! throws if the fragment has no view, so presenter callbacks must arrive while the
        // view exists. Disabling also greys the text to blueGrey when a context is available.
        view!!.findViewById<TextView>(R.id.tv_refresh_address)?.run {
            isEnabled = false
        }
        context?.let {
            view!!.findViewById<TypefaceTextView>(R.id.tv_refresh_address).setTextColor(ContextCompat.getColor(it, R.color.blueGrey))
        }
    }

    override fun getTrackingScreen() = FirebaseTracker.Screen.AddressUpdate

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.CLOSE

    override fun shouldHandleHomeButtonPress() = true

    override fun onBackNavigation() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Close)
    }

    /**
     * true calls enableButtonComponent and false calls disableButtonComponent on the got-it
     * button; the findViewById calls are null-safe.
     */
    override fun enableNextButton(isEnabled: Boolean) {
        if (isEnabled) {
            view!!.findViewById<ButtonComponent>(R.id.btn_got_it)?.run {
                enableButtonComponent()
            }
        } else {
            view!!.findViewById<ButtonComponent>(R.id.btn_got_it)?.run {
                disableButtonComponent()
            }
        }
    }

    override fun enableRefreshButton() {
        view!!.findViewById<TextView>(R.id.tv_refresh_address)?.run {
            isEnabled = true
        }
        context?.let {
            // The enabled refresh text uses deepBlue, the counterpart of blueGrey in
            // disableRefreshButton; the colour is applied only when a context is available.
            view!!.findViewById<TypefaceTextView>(R.id.tv_refresh_address).setTextColor(ContextCompat.getColor(it, R.color.deepBlue))
        }
    }

    override fun getTitle(): String? = getString(R.string.incorrect_address_info__title)
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_incorrect_address_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ButtonComponent>(R.id.btn_got_it).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    FirebaseTracker.trackEvent(this@IncorrectAddressInfoFragment.context, FirebaseTracker.Event.Close)
                    // Closing only tracks the event and finishes the activity; nothing is sent.
                    activity?.finish()
                }

            })
        }
        view.findViewById<TypefaceTextView>(R.id.tv_refresh_address).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    FirebaseTracker.trackEvent(this@IncorrectAddressInfoFragment.context, FirebaseTracker.Event.RefreshAddress)
                    // The event is logged before the presenter handles the refresh, so it is
                    // recorded even when the presenter is null.
                    presenter?.onRefreshAddressClicked()
                }
            })
        }
        initPresenter()
        // Loading starts right after attach, so the presenter can update the view immediately.
        presenter?.loadData()
    }

    override fun showProgress(show: Boolean) {
        view!!.findViewById<ProgressBar>(R.id.progress_loading_incorrect_address)?.run {
            // Hiding uses INVISIBLE rather than GONE, so the bar keeps its layout space.
            visibility = if (show) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    override fun shouldShowOptionsMenu() = true
    override fun shouldShowLogoutButton() = false
    override fun onDestroy() {
        // Detaching here, not in onDestroyView, keeps the presenter attached until the fragment
        // itself is destroyed.
        presenter?.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
