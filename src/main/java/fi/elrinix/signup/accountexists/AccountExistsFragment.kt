/*
 * Tells the user an account already exists and sends them to log in. newInstance stores the
 * optional name in the arguments bundle, and onViewCreated reads it back to pick the header text.
 * A login click tracks an event, calls Util.cleanService, opens RegisterPhoneNumberActivity and
 * finishes the hosting activity.
 */
package fi.elrinix.signup.accountexists

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.signup.phone.RegisterPhoneNumberActivity
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class AccountExistsFragment : BaseFragment() {

    companion object {
        /**
         * A null name is stored as is; onViewCreated later treats it the same as an empty string.
         */
        fun newInstance(name : String?): AccountExistsFragment {
            val fragment = AccountExistsFragment()
            val args = Bundle()
            args.putString(AccountExistsActivity.EXTRA_NAME, name)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTrackingScreen() = FirebaseTracker.Screen.CL_RejectAccountExists
    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.MISSING
    override fun getTitle(): String? = getString(R.string.account_exist__title)
    override fun shouldHandleHomeButtonPress() = true
    /**
     * The toolbar goes into the fragment's root view, which is null before onCreateView has
     * returned a view.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?
    override fun getToolbarTextColor() = R.color.white

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_account_exists, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header text is set only while the fragment has a context.
        context?.let { context ->
            val name = arguments?.getString(AccountExistsActivity.EXTRA_NAME) ?: ""
            // A missing or empty name shows the no-name header. Any other name is inserted into
            // the header string through String.format.
            if(name.isEmpty()){
                view.findViewById<TypefaceTextView>(R.id.tv_name)?.text = context.getString(R.string.account_exist__header_no_name)
            }else{
                view.findViewById<TypefaceTextView>(R.id.tv_name)?.text = context.getString(R.string.account_exist__header).format(name)
            }
        }
        view.findViewById<ButtonComponent>(R.id.btn_login).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    FirebaseTracker.trackEvent(this@AccountExistsFragment.context, FirebaseTracker.Event.Login)
                    // If the fragment is detached when clicked, only the tracking event is sent
                    // and no navigation happens.
                    this@AccountExistsFragment.context?.let { context ->
                        Util.cleanService(activity)
                        startActivity(Intent(context, RegisterPhoneNumberActivity::class.java))
                        // Finishing the host activity means back from phone registration does not
                        // return to this screen.
                        activity?.finish()
                    }
                }
            })
        }
    }

    override fun shouldShowOptionsMenu() = true
    override fun shouldShowLogoutButton() = true
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
