/*
 * Shows the result of a finished manual top-up, with a done button that leads back to the main
 * screen. onCreate builds a TopUpSuccessPresenter and attaches this fragment to it. After the
 * layout exists, onViewCreated asks the presenter to load data, and the presenter calls back
 * showToppedUpAmount with values read from CreditRepository. The presenter is created in onCreate,
 * so it already exists when onViewCreated calls loadData.
 */
package fi.elrinix.topup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.main.MainActivity
import fi.elrinix.util.Util
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class ManualTopUpSuccessFragment : BaseFragment(), TopUpContract.SuccessView {

    companion object Factory {
        @JvmField
        val TAG: String = ManualTopUpSuccessFragment::class.java.simpleName
        fun newInstance(): ManualTopUpSuccessFragment = ManualTopUpSuccessFragment()
    }

    var presenter: TopUpContract.SuccessPresenter? = null

    private fun initPresenter() {
        presenter = TopUpSuccessPresenter()
        presenter?.attach(this)
    }

    /**
     * The fragment's root view also hosts the toolbar; it is null before onCreateView has run and
     * after the view is destroyed.
     */
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.MISSING

    override fun shouldShowOptionsMenu(): Boolean = false

    override fun shouldHandleHomeButtonPress(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_manual_topup_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because the presenter calls showToppedUpAmount right
        // away, and that uses requireView, which throws until a view exists.
        presenter?.loadData()
        requireView().findViewById<ButtonComponent>(
                R.id.btn_manual_topup_success_done)?.setOnClickListener {
            // Finishing the hosting activity after starting MainActivity takes the success screen
            // off the back stack.
            activity?.let {
                startActivity(Intent(it, MainActivity::class.java))
                it.finish()
            }
        }
    }

    /**
     * Passes the presenter's network callbacks on to the BaseFragment handlers.
     */
    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun showToppedUpAmount(amount: String?, currency: String?) {
        // Amount and currency are null if CreditRepository holds no recorded top-up.
        val localizedMoney = Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)
        requireView().findViewById<TypefaceTextView>(R.id.tv_manual_topup_amount)?.text = localizedMoney
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
