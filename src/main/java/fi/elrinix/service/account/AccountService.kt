/*
 * Keeps a customer's accounts, profile data, selected account and cached balances in memory, and
 * wraps each account-related network call so that its outcome is announced to every registered
 * AccountServiceListener. Each request method checks its inputs and reports failure at once on bad
 * input. Otherwise it hands a request lambda to Networking.doRequest, whose success and error
 * callbacks update cached state and then call the matching report method. Assigning a non-null
 * profile loads its accounts and re-selects an account, and the selected account id is persisted
 * through SharedPrefHelper so the selection can be restored later. Balance and history lookups
 * answer from the cache unless the caller forces a network call.
 */
package fi.elrinix.service.account

import android.text.TextUtils

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.dashboard.CustomerLimit
import fi.elrinix.data.Account
import fi.elrinix.data.Balance
import fi.elrinix.data.BalanceHistory
import fi.elrinix.data.ExtendedProfile
import fi.elrinix.data.Profile
import fi.elrinix.data.impl.AccountImpl
import fi.elrinix.main.MainRepository
import fi.elrinix.network.response.GetServiceFeeResponse
import fi.elrinix.notifications.Notification
import fi.elrinix.profile.topup.TopUpCard
import fi.elrinix.service.CustomService
import fi.elrinix.util.Log
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.UtilKt

class AccountService(val gloclService: CustomService) :
    BaseAppService<AccountServiceListener>(gloclService) {

    /**
     * Reason codes handed to listeners in the failure callbacks; the card-removal pair separates
     * rejected input (1100) from a failed request (1101), while balances and top-up each use one
     * code for both cases.
     */
    companion object {
        private val TAG = AccountService::class.java.name
        val REQUEST_ACCOUNT_BALANCES_FAILED_UNKNOWN_ERROR: Int = 11
        val REQUEST_CARD_TOP_UP_FAILED_UNKNOWN_ERROR: Int = 91
        val REQUEST_REMOVE_TOP_UP_CARD_INVALID_INPUT_ERROR: Int = 1100
        val REQUEST_REMOVE_TOP_UP_CARD_UNKNOWN_ERROR: Int = 1101
    }

    var signupSSOLink: String? = null
    /**
     * Holds the very list given to setAccounts, not a copy, so clear() in cleanService empties
     * that same list object; read it from outside through cachedAccounts.
     */
    private var accounts: ArrayList<AccountImpl>? = null
    var topUpCards: ArrayList<TopUpCard>? = null
        private set

    /**
     * Assigning a non-null profile immediately replaces the account list and re-runs account
     * selection; assigning null only clears the field and leaves accounts and selection untouched.
     */
    var profile: Profile? = null
        set(value) {
            field = value
            if (value != null) {
                restoreDataAfterRestart(value)
            }
        }

    var extendedProfile: ExtendedProfile? = null
    var customerLimit: CustomerLimit? = null
    var currentBalance: Balance? = null
    var newNotificationsCount: String? = null
    /**
     * Every assignment, including null, is written through to SharedPrefHelper; the value must be
     * an AccountImpl or null, because any other Account implementation throws ClassCastException
     * at the cast.
     */
    var selectedAccount: Account? = null
        set(value) {
            field = value
            SharedPrefHelper.setSelectedAccountId(
                gloclService.context,
                (value as AccountImpl?)?.accountId
            )
        }

    /**
     * Linear scan that returns the first account whose accountId equals the argument; a null id or
     * an unset account list gives null.
     */
    fun getAccountByAccountId(accountId: String?): Account? {
        if (accountId == null) return null
        accounts?.forEach {
            if (accountId == it.accountId) return it
        }
        return null
    }

    /**
     * Null or empty customerId gives null; since several accounts may carry the same customerId,
     * only the first match in list order is returned.
     */
    fun getAccountByCustomerId(customerId: String?): Account? {
        if (accounts != null && !TextUtils.isEmpty(customerId)) {
            accounts?.forEach {
                if (customerId == it.customerId) return it
            }
        }
        return null
    }

    /**
     * Lazily caches the first account flagged isDefault. Once found it is returned without
     * rescanning until cleanService or cleanServiceBeforeRestart sets it back to null; if no
     * account is flagged, the field stays null and each read scans again.
     */
    var defaultAccount: Account? = null
        get() {
            if (field == null) {
                accounts?.forEach {
                    if (it.isDefault) {
                        field = it
                        return field
                    }
                }
            }
            return field
        }
        private set

    /**
     * Matches transactionId against each history's filingCode and returns the first hit; a null
     * account or empty id gives null, and a non-AccountImpl account throws at the cast.
     */
    fun findBalanceHistoryByFilingCode(account: Account?, transactionId: String): BalanceHistory? {
        return if (account != null && !TextUtils.isEmpty(transactionId)) {
            account as AccountImpl
            account.balanceHistoriesCopy?.let { histories ->
                if (histories.size >= 1) {
                    histories.forEach { history ->
                        if (transactionId == history.filingCode) return history
                    }
                }
            }
            null
        } else {
            null
        }
    }


    /**
     * Builds a new list on each read, so callers can add or remove items without touching the
     * internal list; the Account objects themselves are shared, and an unset list yields an empty
     * result.
     */
    val cachedAccounts: ArrayList<Account>
        get() {
            return ArrayList<Account>().apply {
                accounts?.let {
                    addAll(it)
                }
            }
        }

    /**
     * Read from SharedPrefHelper on every access rather than held in a field, so it reflects the
     * last setSelectedCurrency call even across service instances.
     */
    val selectedCurrency: String
        get() {
            return SharedPrefHelper.getCurrentDefaultCurrency(gloclService.context)
        }

    fun setSelectedCurrency(currency: String) {
        SharedPrefHelper.setCurrentDefaultCurrency(gloclService.context, currency)
    }

    // Request removal of a top up card
    fun removeTopUpCard(customerId: String, cardId: Long?) {
        Log.d(TAG, "removeTopUpCard()")
        // Empty customerId or null cardId fails with code 1100 without any request; a request
        // error maps to 1101. Success does not touch topUpCards, which only requestTopUpCardsList
        // replaces.
        if (TextUtils.isEmpty(customerId) || cardId == null) {
            reportRemoveTopUpCardFailed(
                customerId,
                cardId,
                REQUEST_REMOVE_TOP_UP_CARD_INVALID_INPUT_ERROR
            )
        } else {
            Networking.doRequest(this, { removeTopUpCardRequest(customerId, cardId) },
                onSuccess = {
                    reportRemoveTopUpCardSuccess(
                        customerId,
                        cardId
                    )
                },
                onError = {
                    reportRemoveTopUpCardFailed(
                        customerId,
                        cardId,
                        REQUEST_REMOVE_TOP_UP_CARD_UNKNOWN_ERROR
                    )
                })
        }
    }

    // Request profile information
    @JvmOverloads
    fun requestProfile(isSignUp: Boolean = false) {
        Log.d(TAG, "requestProfile()")
        // Delegates to the authentication service, passing isSignUp through with a fixed 0; this
        // class makes no request of its own here.
        gloclService.authenticationService.requestProfile(isSignUp, 0)
    }

    // Request extended profile
    fun requestExtendedProfile() {
        Log.d(TAG, "requestExtendedProfile()")
        // The success callback stores the result on gloclService.accountService rather than on
        // this directly, then reports the same it.data to listeners.
        Networking.doRequest(this, { extendedProfileRequest() },
            onSuccess = {
                gloclService.accountService.extendedProfile = it.data
                reportRequestExtendedProfileSuccess(it.data)
            },
            onError = {
                reportRequestExtendedProfileFailed()
            }
        )
    }

    // Request service fee data
    fun requestServiceFee(accountId: String?, customerId: String?) {
        Log.d(TAG, "requestServiceFee()")
        // Only null ids are rejected, not empty strings; the rejection path reports null error
        // messages, while a request error passes the map built by
        // UtilKt.getStringResourceByNameMap.
        if (accountId == null || customerId == null) {
            reportServiceFeeFailed(accountId, customerId, null)
        } else {
            Networking.doRequest(
                this, { serviceFeeRequest(customerId, accountId) },
                onSuccess = { response -> reportServiceFeeSuccess(response.data)},
                onError = { reportServiceFeeFailed(accountId, customerId, UtilKt.getStringResourceByNameMap(it)) })
        }
    }

    // Request account overview data
    fun requestAccountOverview(account: Account?, currency: String) {
        Log.d(TAG, "requestAccountOverview()")
        // Rejects a null account or empty currency before any request is made.
        if (account == null || TextUtils.isEmpty(currency)) {
            reportRequestAccountOverviewFailed(account, currency)
        } else {
            // On success the account's balance list is merged: an empty or unset list gets the new
            // balance appended, otherwise the first entry with the same currency is replaced. For
            // example, with [EUR, USD] and currency USD, index 1 is overwritten. If no entry
            // matches, the list keeps its contents, but currentBalance and
            // MainRepository.selectedAccountBalance are still updated.
            Networking.doRequest(this, { accountOverviewRequest(account, currency) },
                onSuccess = { response ->
                    account as AccountImpl
                    var balances = if (account.balances == null) {
                        ArrayList()
                    } else {
                        account.balancesCopy
                    }
                    if (balances.size == 0) {
                        balances.add(response.balance)
                    } else {
                        val balanceChangedIndex = balances.size
                        for (i in 0 until balanceChangedIndex) {
                            if (balances[i].currency == currency) {
                                balances[i] = response.balance
                                break
                            }
                        }
                    }
                    currentBalance = response.balance
                    MainRepository.selectedAccountBalance = response.balance
                    account.balances = balances
                    reportRequestAccountOverviewSuccess(account, currency,  null, response.balance!!)
                },
                onError = { reportRequestAccountOverviewFailed(account, currency) })
        }
    }

    // Request account balance
    fun requestBalance(account: Account?, currency: String, forceNetworkCall: Boolean) {
        Log.d(TAG, "requestBalance()")
        if (account == null || TextUtils.isEmpty(currency)) {
            reportRequestAccountBalancesFailed(
                account,
                currency,
                REQUEST_ACCOUNT_BALANCES_FAILED_UNKNOWN_ERROR
            )
        } else {
            // Without forceNetworkCall, the first cached balance with the requested currency is
            // reported and the return leaves requestBalance entirely, since forEach is inline. A
            // cache that lacks that currency falls through to the network. The cast also
            // smart-casts account for the next line.
            if (!forceNetworkCall && (account as AccountImpl).balances != null) {
                account.balancesCopy.forEach { balance ->
                    if (balance.currency == currency) {
                        reportRequestAccountBalancesSuccess(account, currency, null,  balance)
                        return
                    }
                }
            }
            // Same merge as requestAccountOverview, except that
            // MainRepository.selectedAccountBalance is left untouched here; only currentBalance
            // and the account's list change.
            Networking.doRequest(
                this, { balanceRequest(account, currency) },
                onSuccess = { response ->
                    account as AccountImpl
                    var balances = if (account.balances == null) {
                        ArrayList()
                    } else {
                        account.balancesCopy
                    }
                    if (balances.size == 0) {
                        balances.add(response.balance)
                    } else {
                        val balanceChangedIndex = balances.size
                        for (i in 0 until balanceChangedIndex) {
                            if (balances[i].currency == currency) {
                                balances[i] = response.balance
                                break
                            }
                        }
                    }
                    account.balances = balances
                    currentBalance = response.balance
                    reportRequestAccountBalancesSuccess(account, currency,  null, response.balance!!)
                },
                onError = {
                    reportRequestAccountBalancesFailed(
                        account,
                        currency,
                        REQUEST_ACCOUNT_BALANCES_FAILED_UNKNOWN_ERROR
                    )
                })
        }
    }

    // Request balance history details
    fun requestBalanceHistoryDetailsByFilingCode(
        account: Account?,
        filingCode: String,
        forceNetworkCall: Boolean
    ) {
        Log.d(TAG, "requestBalanceHistoryDetailsByFilingCode()")

        // A null account or empty filingCode fails at once; otherwise a non-forced call first
        // tries findBalanceHistoryByFilingCode and returns early on a hit.
        if (account == null || TextUtils.isEmpty(filingCode)) {
            reportRequestBalanceHistoryDetailsByFilingCodeFailed(account, filingCode)
        } else {
            if (!forceNetworkCall) {
                findBalanceHistoryByFilingCode(account, filingCode)?.let {
                    reportRequestBalanceHistoryDetailsByFilingCodeSuccess(
                        account,
                        it
                    )
                    return
                }
            }
            Networking.doRequest(
                this,
                { balanceHistoryDetailsByFilingCodeRequest(account, filingCode) },
                onSuccess = { response ->
                    (account as AccountImpl).addBalanceHistory(response.balanceHistory)
                    reportRequestBalanceHistoryDetailsByFilingCodeSuccess(account, response.balanceHistory)
                },
                onError = {
                    reportRequestBalanceHistoryDetailsByFilingCodeFailed(account, filingCode)
                })
        }
    }


    // Request card top up
    fun requestCardTopUp(cardId: Long?, account: Account?, currency: String, amount: Float) {
        Log.d(TAG, "requestCardTopUp()")

        // A non-positive amount, null account or empty currency is rejected with code 91 and null
        // messages; cardId is not checked and may reach the request as null.
        if (account == null || TextUtils.isEmpty(currency) || amount <= 0) {
            reportRequestCardTopUpFailed(
                account,
                currency,
                REQUEST_CARD_TOP_UP_FAILED_UNKNOWN_ERROR,
                null
            )
        } else {
            Networking.doRequest(this, { cardTopUpRequest(cardId, account, currency, amount) },
                onSuccess = { response ->
                    reportRequestCardTopUpSuccess(account, response.data?.url, currency, amount)
                },
                onError = {
                    reportRequestCardTopUpFailed(
                        account, currency,
                        REQUEST_CARD_TOP_UP_FAILED_UNKNOWN_ERROR, UtilKt.getStringResourceByNameMap(it)
                    )
                   })
        }
    }

    // Request payment data in PDF format
    fun requestPaymentDataInPdfFormat(account: Account?, filingCode: String) {
        Log.d(TAG, "requestPaymentDataInPdfFormat()")
        // Only the account is checked; filingCode goes to the request as given, and on success the
        // whole body is read into memory with bytes() before it is reported.
        if (account == null) {
            reportRequestPaymentDataInPdfFailed(account)
        } else {
            Networking.doRequest(this, { paymentDataInPdfFormatRequest(account, filingCode) },
                onSuccess = { responseBody ->
                    reportRequestPaymentDataInPdfSuccess(account, responseBody.bytes())
                },
                onError = {
                    reportRequestPaymentDataInPdfFailed(account)
                    })
        }
    }

    // Request change preferred language
    fun requestChangePreferredLanguage(preferredLanguage: String) {
        Log.d(TAG, "requestChangePreferredLanguage()")
        // An empty language fails with null messages; on success the listeners get back the
        // language that was sent, not a value from the response.
        if (TextUtils.isEmpty(preferredLanguage)) {
            reportRequestChangePreferredLanguageFailed(null)
        } else {
            Networking.doRequest(this, { changePreferredLanguageRequest(preferredLanguage) },
                onSuccess = { reportRequestChangePreferredLanguageSuccess(preferredLanguage) },
                onError = { reportRequestChangePreferredLanguageFailed(UtilKt.getStringResourceByNameMap(it)) })
        }
    }

    // Request top up cards list
    fun requestTopUpCardsList(customerId: String) {
        Log.d(TAG, "requestTopUpCardsList()")
        if (TextUtils.isEmpty(customerId)) {
            reportRequestTopUpCardsListFailed(customerId)
        } else {
            // A successful response replaces topUpCards wholesale with response.cards, which may
            // be null.
            Networking.doRequest(this, { topUpCardsListRequest(customerId) },
                onSuccess = { response ->
                    topUpCards = response.cards
                    reportRequestTopUpCardsListSuccess(response.cards)
                },
                onError = { reportRequestTopUpCardsListFailed(customerId) })
        }
    }

    // Request notifications list request
    fun requestNotificationsList(lastNotificationId: String?, pageSize: Int) {
        Log.d(TAG, "requestNotificationsList()")
        // No input checks: lastNotificationId may be null and pageSize is passed through
        // unchanged.
        Networking.doRequest(this, { notificationsListRequest(lastNotificationId, pageSize) },
            onSuccess = { response ->
                reportRequestNotificationsListSuccess(response.notificationsList)
            },
            onError = { reportRequestNotificationsListFailed() })
    }

    fun requestNewNotificationsCount() {
        Log.d(TAG, "requestNewNotificationsCount()")
        // The count is stored on gloclService.accountService, and the listeners are given this
        // instance's newNotificationsCount field.
        Networking.doRequest(this, { newNotificationsCountRequest() },
            onSuccess = { response ->
                gloclService.accountService.newNotificationsCount = response.newNotificationsCount
                reportRequestNewNotificationsCountSuccess(newNotificationsCount)
            },
            onError = { reportRequestNewNotificationsCountFailed() })
    }

    /**
     * Stores the reference as-is; defaultAccount keeps any cached value from an earlier list until
     * it is reset.
     */
    fun setAccounts(accounts: ArrayList<AccountImpl>) {
        this.accounts = accounts
    }

    /**
     * Resets only the selection and the default-account cache, keeping accounts and profile;
     * clearing the selection also passes a null id to SharedPrefHelper through the selectedAccount
     * setter.
     */
    fun cleanServiceBeforeRestart() {
        Log.d(TAG, "cleanServiceBeforeRestart()")
        selectedAccount = null
        defaultAccount = null
    }

    /**
     * Setting profile to null here does not restore anything, because the setter only acts on
     * non-null values; currentBalance, topUpCards, newNotificationsCount and signupSSOLink keep
     * their values.
     */
    override fun cleanService() {
        Log.d(TAG, "cleanService()")
        selectedAccount = null
        defaultAccount = null
        accounts?.clear()
        profile = null
        extendedProfile = null
        customerLimit = null
    }

    fun restoreDataAfterRestart(profile: Profile?) {
        Log.d(TAG, "restoreDataAfterRestart()")
        if (profile == null) {
            return
        }
        // Accounts must be set before restoreSelectedAccount, which searches this list.
        setAccounts(profile.accounts)
        restoreSelectedAccount()
    }

    /**
     * Picks the selection in three steps: the account whose id was persisted, else the first
     * isDefault account, else the first account in the list. For example, with no stored id and
     * accounts [A, B(default)], B is selected. Each assignment writes its id back to preferences.
     * An empty list leaves the selection null.
     */
    fun restoreSelectedAccount() {
        Log.d(TAG, "restoreSelectedAccount()")
        val restoredAccountId = SharedPrefHelper.getSelectedAccountId(gloclService.context)
        if (!TextUtils.isEmpty(restoredAccountId) && accounts != null) {
            // Iterates over a snapshot made with toList(), so the loop reads a fixed copy of the
            // list while the setter runs.
            for (account in accounts?.toList()!!) {
                if (account.accountId == restoredAccountId) {
                    selectedAccount = account
                    break
                }
            }
        }
        // These fallbacks run only when nothing is selected; a selection left from before this
        // call, even an account from an older list, is kept when the stored id finds no match.
        if (selectedAccount == null && accounts != null) {
            for (account in accounts!!) {
                if (account.isDefault) {
                    selectedAccount = account
                    break
                }
            }
        }
        if (selectedAccount == null && accounts != null) {
            for (account in accounts!!) {
                selectedAccount = account
                break
            }
        }
    }

    // Report callback methods

    fun reportRequestProfileSuccess(profile: Profile?) {
        listeners.forEach { it.requestProfileSuccess(profile) }
    }

    fun reportRequestProfileFailed(reason: Int) {
        listeners.forEach { it.requestProfileFailed(reason) }
    }

    private fun reportRequestExtendedProfileSuccess(extendedProfile: ExtendedProfile?) {
        listeners.forEach { it.requestExtendedProfileSuccess(extendedProfile) }
    }

    private fun reportRequestExtendedProfileFailed() {
        listeners.forEach { it.requestExtendedProfileFailed() }
    }

    private fun reportServiceFeeSuccess(serviceFee: GetServiceFeeResponse.Response.ServiceFee) {
        listeners.forEach { it.requestServiceFeeSuccess(serviceFee) }
    }

    private fun reportServiceFeeFailed(accountId: String?, customerId: String?, errorMessages: HashMap<String, String>?) {
        listeners.forEach { it.requestServiceFeeFailed(accountId, customerId, errorMessages) }
    }

    /**
     * Listeners receive the account, the currency and the single balance from the response.
     */
    private fun reportRequestAccountOverviewSuccess(
        account: Account,
        currency: String,
        balances: java.util.ArrayList<Balance>?,
        balance: Balance
    ) {
        listeners.forEach { it.requestAccountOverviewSuccess(account, currency, balance) }
    }

    private fun reportRequestAccountOverviewFailed(account: Account?, currency: String?) {
        listeners.forEach { it.requestAccountOverviewFailed(account, currency) }
    }

    /**
     * Called both from the cache path, with a cached balance, and from the network path, so a
     * listener cannot tell which source produced the value.
     */
    private fun reportRequestAccountBalancesSuccess(
        account: Account,
        currency: String,
        balances: java.util.ArrayList<Balance>?,
        balance: Balance
    ) {
        listeners.forEach { it.requestAccountBalanceSuccess(account, currency, balance) }
    }

    private fun reportRequestAccountBalancesFailed(
        account: Account?,
        currency: String?,
        reason: Int
    ) {
        listeners.forEach { it.requestAccountBalanceFailed(account, currency, reason) }
    }

    private fun reportRequestBalanceHistoryDetailsByFilingCodeSuccess(
        account: Account?,
        balanceHistory: BalanceHistory?
    ) {
        listeners.forEach {
            it.requestBalanceHistoryDetailsByFilingCodeSuccess(account, balanceHistory) }
    }

    private fun reportRequestBalanceHistoryDetailsByFilingCodeFailed(
        account: Account?,
        filingCode: String?
    ) {
        listeners.forEach {
            it.requestBalanceHistoryDetailsByFilingCodeFailed(account, filingCode)
        }
    }

    private fun reportRequestCardTopUpSuccess(
        account: Account?,
        topUpUrl: String?,
        currency: String?,
        amount: Float
    ) {
        listeners.forEach { it.requestCardTopUpSuccess(account, topUpUrl, currency, amount) }
    }

    /**
     * Used for both rejected input and request errors with the same reason; errorMessages is
     * non-null only on the request-error path.
     */
    private fun reportRequestCardTopUpFailed(
        account: Account?,
        currency: String?,
        reason: Int,
        errorMessages: HashMap<String, String>?
    ) {
        listeners.forEach { it.requestCardTopUpFailed(account, currency, reason, errorMessages) }
    }

    private fun reportRequestPaymentDataInPdfSuccess(account: Account?, pdfContentBytes: ByteArray?) {
        listeners.forEach { it.requestPaymentDataInPdfSuccess(account, pdfContentBytes) }
    }

    private fun reportRequestPaymentDataInPdfFailed(account: Account?) {
        listeners.forEach { it.requestPaymentDataInPdfFailed(account) }
    }

    private fun reportRequestChangePreferredLanguageFailed(errorMessages: HashMap<String, String>?) {
        listeners.forEach { it.requestChangePreferredLanguageFailed(errorMessages) }
    }

    private fun reportRequestChangePreferredLanguageSuccess(preferredLanguage: String) {
        listeners.forEach { it.requestChangePreferredLanguageSuccess(preferredLanguage) }
    }

    private fun reportRequestTopUpCardsListSuccess(cards: ArrayList<TopUpCard>?) {
        listeners.forEach { it.requestTopUpCardsListSuccess(cards) }
    }

    private fun reportRequestTopUpCardsListFailed(customerId: String?) {
        listeners.forEach { it.requestTopUpCardsListFailed(customerId) }
    }

    private fun reportRemoveTopUpCardSuccess(customerId: String?, cardId: Long?) {
        listeners.forEach { it.onRemoveTopUpCardSuccess(customerId, cardId) }
    }

    /**
     * reason distinguishes invalid input (1100) from a failed request (1101).
     */
    private fun reportRemoveTopUpCardFailed(customerId: String?, cardId: Long?, reason: Int) {
        listeners.forEach { it.onRemoveTopUpCardFailed(customerId, cardId, reason) }
    }

    /**
     * Public, unlike the other balance reporters, and forwards the account to each listener's
     * onBalancesReset.
     */
    fun reportBalancesReset(account: Account) {
        listeners.forEach { it.onBalancesReset(account) }
    }

    private fun reportRequestNewNotificationsCountSuccess(newNotificationsCount: String?) {
        listeners.forEach { it.requestNewNotificationsCountSuccess(newNotificationsCount) }
    }

    private fun reportRequestNewNotificationsCountFailed() {
        listeners.forEach { it.requestNewNotificationsCountFailed() }
    }

    /**
     * Forwards the page of notifications exactly as the response supplied it.
     */
    private fun reportRequestNotificationsListSuccess(notificationsList: ArrayList<Notification>) {
        listeners.forEach { it.requestNotificationsListSuccess(notificationsList) }
    }

    private fun reportRequestNotificationsListFailed() {
        listeners.forEach { it.requestNotificationsListFailed() }
    }
}
