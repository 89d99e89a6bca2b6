/*
 * Confirmation screen shown once a payment template has been created. newInstance stores the
 * credit-repayment flag in the fragment arguments. When the done button is tapped, the fragment
 * logs a TemplateSaved event. If the flag is true, it then starts MainActivity. In both cases it
 * then finishes the host activity.
 */
package fi.elrinix.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.MainActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.view.components.ButtonComponent

class TemplateCreatedFragment : BaseFragment() {


    override fun shouldShowOptionsMenu(): Boolean {
        return false
    }

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.Template
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Uses the fragment's root view as the toolbar container; this is null before onCreateView
        // has returned a view.
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_template_created, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ButtonComponent>(R.id.btn_template_created_done)
            .setOnClickListener {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.TemplateSaved)
                // Skips all navigation when the fragment is no longer attached to an activity.
                if (activity != null) {
                    // Needs the arguments from newInstance; a fragment built any other way has
                    // null arguments and fails here.
                    if (arguments!!.getBoolean(EXTRA_PAYMENT__IS_CREDIT_REPAYMENT)) {
                        val intent = Intent(activity, MainActivity::class.java)
                        startActivity(intent)
                    }
                    // Runs whether or not MainActivity was started, so the host activity always
                    // closes.
                    activity?.finish()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object Factory {

        private val TAG: String = TemplateCreatedFragment::class.java.simpleName
        val EXTRA_PAYMENT__IS_CREDIT_REPAYMENT: String = "${TAG}EXTRA_PAYMENT__IS_CREDIT_REPAYMENT"

        /**
         * Without an argument the flag is false, and the done button only finishes the activity.
         */
        fun newInstance(isCreditPayment: Boolean = false): TemplateCreatedFragment {
            val frag = TemplateCreatedFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_PAYMENT__IS_CREDIT_REPAYMENT, isCreditPayment)
            frag.arguments = args
            return frag
        }

    }

}
