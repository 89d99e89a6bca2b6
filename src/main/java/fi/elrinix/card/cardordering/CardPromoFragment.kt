/*
 * Shows a card-ordering promo screen and passes the user's choices to a CardOrderingPresenter,
 * which answers through the CardOrderingContract.View methods by opening forms, showing dialogs or
 * swapping in virtual-card texts. The presenter is created and attached in onCreate, attached
 * again on each resume, and detached on pause and on destroy. onViewCreated tells the presenter
 * the view is loaded and wires the continue button to orderCard(false). Dialogs that need a
 * decision call back into the presenter with orderCard(true) or orderCardWithNotEnoughMoney().
 */
package fi.elrinix.card.cardordering

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.card.CardOrderingFormActivity
import fi.elrinix.card.namecheck.NameCheckActivity
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan
import kotlinx.android.synthetic.main.fragment_card_promo.*

class CardPromoFragment : BaseFragment(),
    CardOrderingContract.View {
    var presenter: CardOrderingContract.Presenter? = null

    // Only the exact card type "MW_V" gives the virtual-card title. A null presenter, or any other
    // type, falls back to the debit-card title.
    private fun getTitleByCardType(): String = if ("MW_V" == presenter?.getCardTypeToOrder())
        getString(R.string.card_ordering__order_virtual_card)
    else
        getString(R.string.card_ordering__order_debit_card)

    private fun initPresenter() {
        presenter = CardOrderingPresenter(
            customService
        )
        presenter?.attach(this)
    }

    private fun initTermsAndPrivacyPolicy() {
        // Both clickable texts share onSpanClickedListener, so any span in either text opens the
        // same card fees terms.
        tv_fees_info_card_promo.text = getString(R.string.wallet_success_order_card__fees_info)
            .getClickableSpan(context, 0, onSpanClickedListener)
        // Without LinkMovementMethod the TextView does not send touches to the clickable spans,
        // and the link would do nothing.
        tv_fees_info_card_promo.movementMethod = LinkMovementMethod.getInstance()
    }

    private val onSpanClickedListener = object : OnSpanClickListener {
        // The span type is ignored, so one handler serves every span.
        override fun onSpanClicked(type: Int) {
            Util.showCardFeesTerms(activity, true)
        }
    }

    private fun initVirtualCardFeesInfo() {
        tv_payment_card_fee__card__body.text = getString(R.string.virtual_card_fee_info)
            .getClickableSpan(context, 0, onSpanClickedListener)
        tv_payment_card_fee__card__body.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initVirtualCardFeesTitle(
        cardMonthlyFeeWithCurrency: String?,
        cardOrderingFeeWithCurrency: String?
    ) {
        // With a monthly fee of "2 €" and an ordering fee of "5 €", the combined string is used.
        // With "2 €" and null, the periodic-only string is used. With null and "5 €", the
        // ordering-only string is used. When both are null the title is null and the free title is
        // shown below.
        val title: String? = when {
            cardMonthlyFeeWithCurrency != null-> {
                cardOrderingFeeWithCurrency?.let {
                    getString(
                        R.string.virtual_card_fee_title__periodic_and_ordering_fee,
                        cardMonthlyFeeWithCurrency,
                        cardOrderingFeeWithCurrency
                    )
                } ?: getString(
                    R.string.virtual_card_fee_title__periodic_fee_only,
                    cardMonthlyFeeWithCurrency
                )
            }
            cardOrderingFeeWithCurrency != null -> {
                getString(
                    R.string.virtual_card_fee_title__ordering_fee_only,
                    cardOrderingFeeWithCurrency
                )
            }
            else -> null
        }
        tv_payment_card_fee__card__title.text = title ?: getString(R.string.virtual_card_fee_free_title)
    }

    private fun showErrorDialog(message: String, title: String) {
        val dialog = MessageDialog.newInstance(title, message, null, resources.getString(R.string.btn_ok))
        // When the fragment has no fragmentManager, the dialog is quietly not shown.
        fragmentManager?.let {
            dialog.show(it, "showErrorDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built here, before onViewCreated, so promoViewLoaded and the button
        // handler already have a presenter to call.
        initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_card_promo, container, false)
    }

    override fun getTitle(): String? = getTitleByCardType()

    override fun closeView() {
        activity?.finish()
    }

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.BACK
    }

    override fun onDestroy() {
        // Detach also runs in onPause, so a fragment that is paused and then destroyed calls
        // detach twice.
        presenter?.detach()
        super.onDestroy()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onPause() {
        presenter?.detach()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is told the view is loaded before the button and span texts are set up.
        // Any view callbacks it makes at this point run against views that are already inflated.
        presenter?.promoViewLoaded()
        btn_continue.setOnClickListener {
            presenter?.orderCard(false)
        }
        initTermsAndPrivacyPolicy()
        initVirtualCardFeesInfo()
    }

    override fun showNotEnoughMoneyDialog(showFeeMessage: Boolean) {
        // With showFeeMessage true, the dialog shows the fee message and an OK button that does
        // nothing more. With false, it shows the monthly-fee message and an order button whose
        // click calls orderCardWithNotEnoughMoney().
        val dialog = MessageDialog.newInstance(
            resources.getString(R.string.card_promo__not_enough_balance),
            if (showFeeMessage) {
                resources.getString(R.string.err_ordering_notEnoughForFee)
            } else {
                resources.getString(R.string.card_promo__not_enough_balance_for_monthly_fee)
            },
            null,
            if (showFeeMessage) {
                resources.getString(R.string.btn_ok)
            } else {
                resources.getString(R.string.card_promo__btn_order_card)
            }
        ).apply { onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                if (!showFeeMessage) {
                    presenter?.orderCardWithNotEnoughMoney()
                }
            }
            override fun onMessageDialogUpperButtonClicked() {}
        } }
        fragmentManager?.let {
            dialog.show(it, "showNotEnoughMoneyDialog")
        }
    }

    override fun shouldShowOptionsMenu(): Boolean = true

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun openVirtualCardForm() {
        startActivity(Intent(activity, VirtualCardOrderingFormActivity::class.java))
    }

    override fun openPhysicalCardForm(closeView: Boolean) {
        startActivity(Intent(activity, CardOrderingFormActivity::class.java))
        // With closeView true, the hosting activity is finished right after the physical card form
        // is started, so back does not return here.
        if (closeView) activity?.finish()
    }

    override fun openNameCheckForm() {
        startActivity(Intent(activity, NameCheckActivity::class.java))
    }

    override fun showError(errorCode: String?) {
        // errorCode is not read, so every error shows the same blocked-balance dialog.
        // showErrorDialog takes the message first and the title second.
        showErrorDialog(
            getString(R.string.card_ordering__account_blocked_message),
            getString(R.string.dialog_title__balance_blocked)
        )
    }

    override fun showOrderSecondCardPrompt() {
        val dialog = MessageDialog.newInstance(
            resources.getString(R.string.card_promo__order_second_card__title),
            resources.getString(R.string.card_promo__order_second_card__message),
            resources.getString(R.string.btn_cancel),
            resources.getString(R.string.card_promo__order_second_card__btn_order)
        ).apply { onMessageDialogButtonClickListener = object : MessageDialog.OnMessageDialogClickListener {
            override fun onMessageDialogLowerButtonClicked() {
                // The lower button orders again with true. Cancel, the upper button, has no
                // action.
                presenter?.orderCard(true)
            }
            override fun onMessageDialogUpperButtonClicked() {}
        } }
        fragmentManager?.let {
            dialog.show(it, "showOrderSecondCardDialog")
        }
    }

    // The result is null until onCreateView has returned a view.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun showVirtualCardTexts(
        cardMonthlyFeeWithCurrency: String?,
        cardOrderingFeeWithCurrency: String?
    ) {
        // Replaces the header and the four promo texts with virtual-card versions and sets the
        // card graphic to type "MW_V". It also hides the general fees text in favour of the
        // monthly-fee block, whose title is built from the two fees.
        tv_header.text = getString(R.string.card_promo__title_virtual_card)
        tv_promo_1.text = getString(R.string.card_promo__content_1_virtual)
        tv_promo_2.text = getString(R.string.card_promo__content_2_virtual)
        tv_promo_3.text = getString(R.string.card_promo__content_3_virtual)
        tv_promo_4.text = getString(R.string.card_promo__content_4_virtual)
        component_card.cardType = "MW_V"
        tv_fees_info_card_promo.visibility = View.GONE
        card_monthly_fees.visibility = View.VISIBLE
        initVirtualCardFeesTitle(cardMonthlyFeeWithCurrency, cardOrderingFeeWithCurrency)
    }

    // Exposes TAG, a field readable from Java, along with a no-argument factory. The fragment
    // needs no arguments because the presenter supplies all the card data.
    companion object Factory {
        @JvmField
        val TAG: String = CardPromoFragment::class.java.simpleName

        fun newInstance(): CardPromoFragment {
            return CardPromoFragment()
        }
    }
}
