/*
 * Requests payment bank details for the selected account through CreditRepository and turns the
 * reply into labeled rows for the view. attach stores the view and registers the listener,
 * loadData starts the request, and results come back through the listener. detach unregisters the
 * listener and clears the view.
 */
package fi.elrinix.credit.creditpaymentbank

import android.content.Context

import fi.elrinix.R
import fi.elrinix.credit.CreditRepository
import fi.elrinix.credit.CreditResponse
import fi.elrinix.credit.CreditServiceListener
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.Util

import java.util.HashMap

class CreditPaymentBankPresenter(
    private var customService: CustomService,
    private val context: Context
) : CreditPaymentBankContract.Presenter {

    /**
     * Null before attach and after detach; every callback uses a safe call, so replies arriving
     * then are dropped.
     */
    var view: CreditPaymentBankContract.View? = null

    /**
     * Lazy, so the very same object is passed to both addListener and removeListener.
     */
    private val creditListener by lazy {
        object : CreditServiceListener {
            override fun onRequestCreditPaymentBankInfoSuccess(creditPaymentBankInfo: CreditResponse.GetCreditPaymentBankInfoResponse.Data) {
                parsePaymentBankInfoAndMakeListForAdapter(creditPaymentBankInfo)
            }

            override fun onRequestCreditPaymentBankInfoFailed(errors: HashMap<String, String>?) {
                // Only the map keys are shown, one showError call per key; a null map shows
                // nothing.
                errors?.keys?.forEach { view?.showError(it) }
            }

            override fun onNetworkConnectionFailed() {
                view?.onNetworkFailed()
            }

            override fun onNetworkConnectionFailedCredentialsError() {
                view?.onNetworkFailedCredentialsError()
            }
        }
    }

    /**
     * Row order is recipient, one row per IBAN, reference number, then the amount row, which is
     * always added. Example: no recipient and two IBANs give four rows.
     */
    private fun parsePaymentBankInfoAndMakeListForAdapter(creditPaymentBankInfo: CreditResponse.GetCreditPaymentBankInfoResponse.Data) {

        val listCreditPaymentBankInfo = mutableListOf<CreditPaymentBankInfo>()

        creditPaymentBankInfo.recipient?.let {
            listCreditPaymentBankInfo.add(CreditPaymentBankInfo(it, context.getString(R.string.credit_bank__provider)))
        }

        creditPaymentBankInfo.ibans?.forEach {
            // A null IBAN number becomes an empty value, and the IBAN name is formatted into the
            // bank label.
            listCreditPaymentBankInfo.add(CreditPaymentBankInfo(it.number ?: "", String.format(context.resources.getString(R.string.credit_bank__bank), it.name)))
        }

        creditPaymentBankInfo.referenceNumber?.let {
            listCreditPaymentBankInfo.add(CreditPaymentBankInfo(it, context.getString(R.string.credit_bank__reference_number)))
        }

        // 1: no currency sign
        val stringAmount = Util.getLocalizedMoney(CreditRepository.outstandingAmount,
            CreditRepository.outstandingAmountCurrency, Util.SIGN_TO_USE_NONE, context)

        // The amount comes from CreditRepository's stored fields, not from this reply.
        listCreditPaymentBankInfo.add(CreditPaymentBankInfo(stringAmount, context.getString(R.string.credit_bank__amount)))

        view?.showCreditPaymentBankInfo(listCreditPaymentBankInfo)

    }

    override fun detach() {
        CreditRepository.removeListener(customService, creditListener)
        view = null
    }

    /**
     * With no selected account, nothing is requested and the view gets no callback.
     */
    override fun loadData() {
        MainRepository.selectedAccount?.let {
            CreditRepository.requestCreditPaymentBankInfo(customService, it.accountId)
        }
    }

    override fun attach(view: CreditPaymentBankContract.View) {
        this.view = view
        CreditRepository.addListener(customService, creditListener)
    }
}
