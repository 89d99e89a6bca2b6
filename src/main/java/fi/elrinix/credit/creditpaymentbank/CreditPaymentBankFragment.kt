/*
 * Shows the transfer details for repaying credit from a bank. The presenter is created lazily from
 * customService and the context. It is attached and asked to loadData in onStart and detached in
 * onStop, so it can only reach this view while the fragment is started. The presenter answers
 * through showCreditPaymentBankInfo, which fills the RecyclerView with a
 * CreditPaymentBankDetailsAdapter, or through showError, which opens a message dialog. The footer
 * text is visible only for the LV and ES product countries.
 */
package fi.elrinix.credit.creditpaymentbank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.data.Profile
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.CountryAttributesUtil
import fi.elrinix.util.UtilKt
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import fi.elrinix.view.TypefaceTextView

class CreditPaymentBankFragment : BaseFragment(), CreditPaymentBankContract.View {

    /**
     * If context is null on first access, lazy keeps that null for the fragment's lifetime, and
     * every presenter?. call does nothing.
     */
    private val presenter by lazy { context?.let { CreditPaymentBankPresenter(customService, it) } }

    /**
     * This needs a created view. It is called from onViewCreated, where view is set. The ?. lets a
     * layout without tv_footer skip the change.
     */
    private fun setFooterVisibility() {
        when (CountryAttributesUtil.getProductCountry()) {
            Profile.ProductCountry.LV, Profile.ProductCountry.ES -> {
                view!!.findViewById<TypefaceTextView>(R.id.tv_footer)?.visible()
            }
            else -> {
                view!!.findViewById<TypefaceTextView>(R.id.tv_footer)?.gone()
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_credit_payment_bank, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Attaching before loading lets the presenter reach this view when it answers.
        presenter?.attach(this)
        presenter?.loadData()
    }

    override fun onStop() {
        // Detach runs before super.onStop, so the presenter lets go of the view before the
        // fragment finishes stopping.
        presenter?.detach()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFooterVisibility()
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getToolbarTextColor(): Int = R.color.white

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun getTitle(): String? = getString(R.string.credit_bank__title)

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK

    override fun showCreditPaymentBankInfo(bankInfoList: List<CreditPaymentBankInfo>) {
        // Nothing is shown while the fragment has no activity. The adapter uses the activity to
        // inflate rows and to show the copy toast.
        activity?.let {
            // Each call sets a new layout manager and a new adapter, replacing any list shown
            // before.
            view!!.findViewById<RecyclerView>(R.id.rv_bank_info).layoutManager = LinearLayoutManager(it)
            view!!.findViewById<RecyclerView>(R.id.rv_bank_info).adapter = CreditPaymentBankDetailsAdapter(bankInfoList, it)
        }
    }

    override fun showError(errorCode: String?) {
        // errorCode is used as a string resource name to get the message. The dialog reuses the
        // screen title and has a single OK button.
        val message = UtilKt.getStringResourceByName(errorCode)
        val dialog = MessageDialog
                .newInstance(getTitle(), message, null, resources.getString(R.string.btn_ok))
        // Without a fragment manager the error is not shown.
        fragmentManager?.let {
            dialog.show(it, "showErrorDialog")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // region Companion//--------------------------------------------------------------------------
    companion object Factory {
        /**
         * This tag uses the simple class name, unlike the activities' tags, which use the fully
         * qualified name.
         */
        val TAG: String = CreditPaymentBankFragment::class.java.simpleName
        fun newInstance(): CreditPaymentBankFragment {
            return CreditPaymentBankFragment()
        }
    }
    // endregion//---------------------------------------------------------------------------------
}
