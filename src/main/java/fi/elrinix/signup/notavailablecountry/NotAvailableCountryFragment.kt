/*
 * Tells the user the service is not available in their country, with a close-style toolbar and a
 * button that logs an event and finishes the activity. The country name travels in the arguments
 * bundle under the activity's extra key. It is formatted into the content text once the view
 * exists.
 */
package fi.elrinix.signup.notavailablecountry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class NotAvailableCountryFragment: BaseFragment() {

    companion object {
        fun newInstance(countryName: String?): NotAvailableCountryFragment {
            val fragment = NotAvailableCountryFragment()
            val args = Bundle()
            // A null name is stored as null and read back as null in onViewCreated.
            args.putString(NotAvailableCountryActivity.EXTRA_COUNTRY_NAME, countryName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.CLOSE
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.NotAvailable
    }

    override fun getTitle(): String? {
        return getString(R.string.not_available_country__title)
    }

    /**
     * Returns the root view as the toolbar parent; this is null before onCreateView or after the
     * view is destroyed.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_not_available_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val countryName = arguments?.getString(NotAvailableCountryActivity.EXTRA_COUNTRY_NAME)
        // The same template receives either the name or the generic your-country string. For
        // example, a null name makes the text use that generic string in place of a country.
        val content = countryName
                ?.let {
                    getString(R.string.not_available_country__content1).format(countryName)
                }
                ?: getString(R.string.not_available_country__content1).format(getString(R.string.not_available_country__your_country))

        val contentView = view.findViewById<TypefaceTextView>(R.id.tv_not_available_in_country)
        contentView.text = content

        view.findViewById<ButtonComponent>(R.id.btn_ok).setOnClickListener {
            // The event is logged before finishing, while the context is still available.
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.GotIt)
            activity?.finish()
        }
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }
}
