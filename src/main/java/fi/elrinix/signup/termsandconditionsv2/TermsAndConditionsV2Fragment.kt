/*
 * Shows the signup consent step. Three texts carry clickable spans, and every span click goes
 * through one shared listener that logs a tracking event and opens the matching document. The
 * terms checkbox decides whether the next button is enabled. That button starts PinCodeActivity
 * and finishes the host activity. The profiling checkbox writes its state to SignUpRepository on
 * each change. onViewCreated wires everything once the layout is inflated, because every init
 * method reads the fragment view with !!.
 */
package fi.elrinix.signup.termsandconditionsv2

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.SignUpRepository
import fi.elrinix.signup.pin.PinCodeActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class TermsAndConditionsV2Fragment : BaseFragment() {

    /**
     * The type code is the one passed to getClickableSpan. Any code other than
     * TYPE_TERMS_AND_CONDITIONS or TYPE_TERMS_OF_USE, including TYPE_GDPR_READ_MORE, falls to the
     * else branch.
     */
    private val onSpanClickedListener = object : OnSpanClickListener {
        override fun onSpanClicked(type: Int) {
            when (type) {
                TYPE_TERMS_AND_CONDITIONS -> {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Pocopay_TC)
                    Util.showTermsAndConditionsV2(activity, false)
                }
                TYPE_TERMS_OF_USE -> {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.IPFD_TC)
                    Util.showTermsOfUseV2(activity, false)
                }
                else -> {
                    FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PocopayConsent)
                    Util.showGdprReadMoreV2(activity, false)
                }
            }
        }
    }

    override fun getTitle(): String? {
        return getString(R.string.create_user_account)
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.Consent
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_terms_and_condition_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initButton runs first, so the next button starts disabled. Only checking the terms box
        // enables it later.
        initButton()
        initTermsAndPrivacyPolicy()
        initTermsOfUse()
        initGdpr()
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Casts the fragment's root view. This is null before onCreateView has returned and after
        // the view is destroyed.
        return view as ViewGroup?
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getToolbarTextColor(): Int {
        return R.color.white
    }

    override fun onBackPressed(): Boolean {
        // Every back press is logged before navigation is handed to onBackNavigation.
        FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Back)
        onBackNavigation()
        return false
    }

    private fun initButton() {
        // view!! throws when no view exists. These init methods are called only from
        // onViewCreated, where the view is set.
        view!!.findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
        view!!.findViewById<ButtonComponent>(R.id.btn_next).setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.Start)
            Util.startNextActivity(context, Intent(context, PinCodeActivity::class.java))
            // Finishing the host activity takes the consent screen off the back stack once the
            // user moves on to the PIN step.
            activity?.finish()
        }
    }

    private fun initTermsAndPrivacyPolicy() {
        // The span type given here is what onSpanClickedListener receives when the span is tapped.
        view!!.findViewById<TypefaceTextView>(R.id.tv_terms_and_condition).text = getString(R.string.terms_and_condition_v2__t_and_c).getClickableSpan(context, TYPE_TERMS_AND_CONDITIONS, onSpanClickedListener)
        // Clickable spans only react to taps when the TextView uses LinkMovementMethod.
        view!!.findViewById<TypefaceTextView>(R.id.tv_terms_and_condition).movementMethod = LinkMovementMethod.getInstance()

        // The tracking event fires on every change, both check and uncheck. Unchecking disables
        // the next button again.
        view!!.findViewById<CheckBox>(R.id.cb_terms_and_privacy_policy).setOnCheckedChangeListener { _, isChecked ->
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.TC_checkbox)
            if (isChecked) {
                view!!.findViewById<ButtonComponent>(R.id.btn_next).enableButtonComponent()
            } else {
                view!!.findViewById<ButtonComponent>(R.id.btn_next).disableButtonComponent()
            }
        }
    }

    private fun initTermsOfUse() {
        view!!.findViewById<TypefaceTextView>(R.id.tv_terms_of_use).text = getString(R.string.terms_and_condition_v2__t_of_u).getClickableSpan(context, TYPE_TERMS_OF_USE, onSpanClickedListener)
        view!!.findViewById<TypefaceTextView>(R.id.tv_terms_of_use).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initGdpr() {
        view!!.findViewById<TypefaceTextView>(R.id.tv_gdpr).text = getString(R.string.overview__gdpr).getClickableSpan(context, TYPE_GDPR_READ_MORE, onSpanClickedListener)
        view!!.findViewById<TypefaceTextView>(R.id.tv_gdpr).movementMethod = LinkMovementMethod.getInstance()

        view!!.findViewById<CheckBox>(R.id.cb_gdpr).setOnCheckedChangeListener { _, isChecked ->
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.PocopayConsent_checkbox)
            // The profiling flag mirrors the checkbox on each change. It is not written at all if
            // the box is never toggled.
            SignUpRepository.setAllowProfiling(isChecked)
        }
    }

    companion object {
        /**
         * These codes must stay in step with the branches in onSpanClickedListener.
         */
        const val TYPE_TERMS_AND_CONDITIONS = 0
        const val TYPE_TERMS_OF_USE = 1
        const val TYPE_GDPR_READ_MORE = 2

        fun newInstance(): TermsAndConditionsV2Fragment {
            return TermsAndConditionsV2Fragment()
        }
    }
}
