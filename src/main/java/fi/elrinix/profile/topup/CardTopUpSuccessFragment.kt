/*
 * Shows the completed top-up amount and a done button. newInstance stores the amount and currency
 * in the fragment arguments under the activity's extra keys. onViewCreated reads them back,
 * formats the amount with its currency and no sign, and wires the button to return to the main
 * activity.
 */
package fi.elrinix.profile.topup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.MainActivity
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class CardTopUpSuccessFragment : BaseFragment() {

    companion object {
        /**
         * Either value may be null; it is stored as given.
         */
        fun newInstance(topUpAmount: String?, currency: String?): CardTopUpSuccessFragment {
            val fragment = CardTopUpSuccessFragment()
            val args = Bundle()

            args.putString(CardTopUpSuccessActivity.EXTRA_TOP_UP_AMOUNT, topUpAmount)
            args.putString(CardTopUpSuccessActivity.EXTRA_TOP_UP_CURRENCY, currency)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_top_up_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click listener is attached through the instrumentation helper. Pressing done starts
        // MainActivity and finishes the current activity, so this success screen closes.
        InstrumentationCallbacks.setOnClickListenerCalled(requireView().findViewById<ButtonComponent>(R.id.btn_done),
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(Intent(activity, MainActivity::class.java))
                        activity?.finish()
                    }
                })

        val topUpAmount = arguments?.getString(CardTopUpSuccessActivity.EXTRA_TOP_UP_AMOUNT)
        val currency = arguments?.getString(CardTopUpSuccessActivity.EXTRA_TOP_UP_CURRENCY)
        val topUpAmountText = Util.getLocalizedMoney(topUpAmount.toString(), currency, Util.SIGN_TO_USE_NONE, context)
        // A null formatted result shows an empty amount rather than failing.
        requireView().findViewById<TypefaceTextView>(R.id.tv_top_up_amount).text = topUpAmountText ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
