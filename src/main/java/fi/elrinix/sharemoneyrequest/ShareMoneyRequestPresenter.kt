/*
 * Keeps the state behind the money-request screen: loadData copies the balance, profile, selected
 * account and currency from MainRepository, amountChanged stores each amount edit and picks the
 * button state, and getMoneyRequestTextToShare combines these into a localized share message. The
 * view reference lives only between attach and detach.
 */
package fi.elrinix.sharemoneyrequest

import android.app.Activity
import fi.elrinix.R
import fi.elrinix.data.Account
import fi.elrinix.data.ProfileV2
import fi.elrinix.main.MainRepository
import fi.elrinix.service.CustomService
import fi.elrinix.util.Util
import java.util.HashMap

class ShareMoneyRequestPresenter(val customService: CustomService) : ShareMoneyRequestContract.Presenter {

    var view: ShareMoneyRequestContract.View? = null
    private var profileV2: ProfileV2? = null
    private var account: Account? = null
    private var amount: String? = null
    private var currency: String? = null

    override fun loadData() {
        MainRepository.selectedAccountBalance?.let {
            view?.showBalanceData(it.availableCreditAmount, it.available, it.currency)
        }

        MainRepository.profile?.let { profileV2 = it }

        MainRepository.selectedAccount?.let { account = it }

        MainRepository.selectedAccountBalance?.let { currency = it.currency}
    }

    override fun attach(view: ShareMoneyRequestContract.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
    }

    override fun showErrors(error: HashMap<String, String>?, view: ShareMoneyRequestContract.View?) {
        super.showErrors(error, view)
    }

    override fun amountChanged(amount: String) {
        this.amount = amount
        // Blank input, a lone ".", or a value parsing to zero such as "0.00" restores the disabled
        // default button; "12.5" shows the amount instead.
        if (amount.isNullOrBlank() || amount == "." || amount.toDouble() == 0.0) {
            view?.showDefaultTextOnRequestButton()
        } else {
            view?.showAmountOnRequestButton(amount, currency!!)
        }
    }

    override fun getMoneyRequestTextToShare(description: String, activity: Activity): String {
        val userName = profileV2?.name ?: ""
        val iban = account?.iban ?: ""
        val bic = account?.bic ?: ""

        val amountWithCurrency = Util.getLocalizedMoney(amount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity)

        val format = activity.getString(R.string.share_money_request_share_text)
        // Argument order description, user name, IBAN, amount, BIC must match the placeholders in
        // the share_money_request_share_text resource; missing profile or account data become
        // empty strings.
        return java.lang.String.format(format, description, userName, iban, amountWithCurrency, bic)
    }
}
