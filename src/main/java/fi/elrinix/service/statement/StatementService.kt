/*
 * Fetches an account's transactions from the server, stores them in a local greenDAO table and
 * reports sorted lists to registered listeners. A full sync empties the table, then pages backward
 * through history in windows of up to five months, collecting every page in the in-memory
 * balanceHistories list. When paging ends, or fails after collecting something, a background task
 * writes that list to the table and then requests the latest statement. The latest-statement path
 * asks only for rows newer than the newest stored one, stores them, and reports them together with
 * reservations held in memory. Search reads the table by keyword, and PDF statements are passed to
 * listeners as raw bytes.
 */
package fi.elrinix.service.statement

import android.annotation.SuppressLint
import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking

import fi.elrinix.CustomApplication
import fi.elrinix.data.Account
import fi.elrinix.data.BalanceHistory
import fi.elrinix.greendao.DaoSession
import fi.elrinix.greendao.TransactionEntityDao
import fi.elrinix.network.request.AccountBalanceHistoryRequestInterface
import fi.elrinix.network.request.AccountStatementsInPdfFormatRequestInterface
import fi.elrinix.service.CustomService
import fi.elrinix.statement.TransactionEntity
import fi.elrinix.util.Log
import fi.elrinix.util.UIUtil

import io.reactivex.Observable

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime

/**
 * Its state is shared between network callbacks and the SaveBalanceHistoriesToDb task, so the two
 * flags below decide whether a full sync may start and whether its end has already been handled.
 */
class StatementService(val customService: CustomService) : BaseAppService<StatementServiceListener>(customService) {

    /**
     * Read from the application at construction; if it is null, reInitDaoSessionIfNeeded reads it
     * again through the Activity context before database access.
     */
    private var daoSession: DaoSession?
    private var reportRequestAccountAllPeriodsStatementSuccess = false
    /**
     * True from requestAccountFullStatement until the save task finishes or paging fails with
     * nothing collected; requestAccountStatement checks it so that a second full sync does not
     * start while one is running.
     */
    private var fullStatementSyncOnGoing = false
    /**
     * Reservations from the latest response; they are never written to the table, so they are kept
     * here for searchForAccountStatement to match in memory.
     */
    private var reservationEntitiesForSearch: ArrayList<TransactionEntity>? = null
    /**
     * Pages collected during a full sync, merged by addOrUpdateBalanceHistories and set to null by
     * clearBalanceHistories after a save.
     */
    private var balanceHistories: ArrayList<BalanceHistory>? = null

    init {
        // The cast requires the application context to be a CustomApplication.
        daoSession = (customService.context.applicationContext as CustomApplication).daoSession
    }

    @Synchronized
    fun getBalanceHistories(): ArrayList<BalanceHistory>? {
        return balanceHistories
    }

    /**
     * Returns true when the item matches, which is what the search filter keeps. The match is a
     * case-insensitive substring test on five fields; for example a search text "2.5" matches an
     * amount of "12.50". An empty search text or a null item gives false.
     */
    private fun isToBeFiltered(item: TransactionEntity?, searchText: String?): Boolean {
        if (TextUtils.isEmpty(searchText)) {
            return false
        }
        if (item != null) {
            if (!TextUtils.isEmpty(item.cptyName) && item.cptyName.toLowerCase().contains(searchText!!.toLowerCase())) {
                return true
            }
            if (!TextUtils.isEmpty(item.details) && item.details.toLowerCase().contains(searchText!!.toLowerCase())) {
                return true
            }
            if (!TextUtils.isEmpty(item.merchantName) && item.merchantName.toLowerCase().contains(searchText!!.toLowerCase())) {
                return true
            }
            if (!TextUtils.isEmpty(item.amount) && item.amount.toLowerCase().contains(searchText!!.toLowerCase())) {
                return true
            }
            if (!TextUtils.isEmpty(item.cptyIban) && item.cptyIban.toLowerCase().contains(searchText!!.toLowerCase())) {
                return true
            }
        }
        return false
    }

    /**
     * Appends to the given list and returns that same list. The row key is the filingCode parsed
     * as a Long, or the sourceId when filingCode is empty. For example an empty filingCode and a
     * sourceId of "42" give key 42. A non-numeric value makes toLong throw NumberFormatException.
     * The attachment flag is true if hasAttachment() is true or externalFiles is non-empty.
     */
    private fun mapTransactions(database: MutableList<TransactionEntity>, transactions: ArrayList<BalanceHistory>, accountId: String): List<TransactionEntity> {
        for (balanceHistory in transactions) {
            database.add(TransactionEntity(
                    if (TextUtils.isEmpty(balanceHistory.filingCode)) balanceHistory.sourceId.toLong() else balanceHistory.filingCode.toLong(),
                    balanceHistory.filingCode,
                    balanceHistory.sourceId,
                    balanceHistory.getFormattedDateTime(),
                    balanceHistory.formattedDateTimeForSorting,
                    balanceHistory.cptyName,
                    balanceHistory.cptyIban,
                    balanceHistory.cptyCustomerId,
                    balanceHistory.paymentTypeCode,
                    balanceHistory.hasAttachment() || (balanceHistory.externalFiles != null && !balanceHistory.externalFiles.isEmpty()),
                    balanceHistory.currency,
                    balanceHistory.details,
                    balanceHistory.source,
                    balanceHistory.paymentSource,
                    balanceHistory.refNumber,
                    balanceHistory.amount,
                    balanceHistory.endBalance,
                    accountId,
                    balanceHistory.tagId,
                    balanceHistory.merchantName,
                    balanceHistory.reservationId,
                    balanceHistory.reason,
                    balanceHistory.hasFee(),
                    balanceHistory.viewType,
                    balanceHistory.creditAmount
            ))
        }
        return database
    }

    /**
     * The fallback casts context to Activity, so a non-Activity context throws ClassCastException
     * here.
     */
    private fun reInitDaoSessionIfNeeded() {
        if (daoSession == null) {
            daoSession = ((this.context as Activity).application as CustomApplication).daoSession
        }
    }

    /**
     * Called when full-sync paging stops. With an account and collected pages, only the first call
     * saves a copy in the background and later calls return at once. Otherwise it reports failure,
     * marks the end as handled, clears the sync flag and falls back to the latest-statement
     * request.
     */
    private fun reportRequestAccountAllPeriodsStatementSuccess(account: Account?, currency: String) {
        if (account != null && balanceHistories != null) {
            if (!reportRequestAccountAllPeriodsStatementSuccess) {
                reportRequestAccountAllPeriodsStatementSuccess = true
                // A copy is passed so that later merges into the field, or clearing it, do not
                // change the list the task is saving.
                SaveBalanceHistoriesToDb(account, currency, ArrayList<BalanceHistory>(balanceHistories!!)).execute()
            }
            return
        }
        reportRequestAccountStatementFailed(null)
        reportRequestAccountAllPeriodsStatementSuccess = true
        fullStatementSyncOnGoing = false
        requestAccountLatestStatement(account, currency, null)
    }

    /**
     * Listeners are called from the last to the first, and the bounds check skips an index when a
     * listener has removed itself during a callback. The three report methods below use the same
     * loop.
     */
    private fun reportRequestAccountStatementFailed(errors: HashMap<String, String>?) {
        var index = listeners.size
        while (--index >= 0) {
            if (index < listeners.size) {
                listeners[index].onRequestAccountStatementFailed(errors)
            }
        }
    }

    private fun reportRequestAccountStatementInPdfFailed(account: Account?) {
        var index = listeners.size
        while (--index >= 0) {
            if (index < listeners.size) {
                listeners[index].requestAccountStatementInPdfFailed(account)
            }
        }
    }

    private fun reportRequestAccountStatementSuccess(result: ArrayList<TransactionEntity>, intermediateResult: Boolean) {
        var index = listeners.size
        while (--index >= 0) {
            if (index < listeners.size) {
                listeners[index].onRequestAccountStatementSuccess(result, intermediateResult)
            }
        }
    }

    private fun reportRequestStatementsInPdfFormatSuccess(account: Account?, responseBytes: ByteArray) {
        var index = listeners.size
        while (--index >= 0) {
            if (index < listeners.size) {
                listeners[index].requestAccountStatementInPdfSuccess(account, responseBytes)
            }
        }
    }

    /**
     * Returns the newest stored row for the account by sort date, or null when the id is empty or
     * the account has no rows.
     */
    private fun retrieveTheLastTransactionEntityFromDb(accountId: String): TransactionEntity? {
        var currentTransaction: TransactionEntity? = null
        if (!TextUtils.isEmpty(accountId)) {
            reInitDaoSessionIfNeeded()

            val queryBuilder = daoSession!!.transactionEntityDao.queryBuilder()
                    .where(TransactionEntityDao.Properties.AccountId.eq(accountId))
                    .orderDesc(TransactionEntityDao.Properties.FormattedDateTimeForSorting)
                    .limit(1)
            val dbTransactions = queryBuilder.list()
            if (dbTransactions != null && dbTransactions.size > 0) {
                currentTransaction = dbTransactions[0]
            }
        }
        return currentTransaction
    }

    /**
     * Null or empty input is ignored. If nothing is held yet, the given list itself becomes the
     * field. Otherwise each item replaces an equal item found by indexOf, so matching follows
     * BalanceHistory.equals, or is appended at the end.
     */
    @Synchronized
    fun addOrUpdateBalanceHistories(bhs: ArrayList<BalanceHistory>?) {
        if (bhs != null && bhs.size >= 1) {
            if (balanceHistories == null || balanceHistories!!.size < 1) {
                balanceHistories = bhs
                return
            }
            for (bh in bhs) {
                val index = balanceHistories!!.indexOf(bh)
                if (index != -1) {
                    balanceHistories!![index] = bh
                } else {
                    balanceHistories!!.add(bh)
                }
            }
        }
    }

    @Synchronized
    fun clearBalanceHistories() {
        balanceHistories = null
    }

    /**
     * deleteAll empties the table for every account, not only the current one.
     */
    fun deleteAllTransactionEntitiesFromDb() {
        reInitDaoSessionIfNeeded()
        daoSession!!.transactionEntityDao.deleteAll()
    }

    /**
     * The order matters: the flag is raised and both the table and memory are emptied before the
     * first unbounded page is requested with fetchAll set. A null account only reports failure.
     */
    fun requestAccountFullStatement(account: Account?, currency: String) {
        Log.d(TAG, "requestAccountStatement(final Account account, final String currency)")
        if (account == null) {
            reportRequestAccountStatementFailed(null)
            return
        }
        fullStatementSyncOnGoing = true
        deleteAllTransactionEntitiesFromDb()
        clearBalanceHistories()
        requestAccountPeriodStatement(account, currency, null, null, null, null, true)
    }

    /**
     * The lower bound is the sort date of the given row, or of the newest stored row. If that date
     * is more than five months old, no lower bound is sent; for example a newest row from seven
     * months ago gives from = null.
     */
    fun requestAccountLatestStatement(account: Account?, currency: String, lastTransaction: TransactionEntity?) {
        if (account != null && !TextUtils.isEmpty(account.accountId)) {
            var from: Calendar? = null
            val currentTransaction = lastTransaction
                    ?: retrieveTheLastTransactionEntityFromDb(account.accountId)
            if (currentTransaction != null) {
                from = DateTime(currentTransaction.formattedDateTimeForSorting).toGregorianCalendar()
                if (DateTime(currentTransaction.formattedDateTimeForSorting).isBefore(DateTime().minusMonths(5))) {
                    from = null
                }
            }

            val fromString = from?.let { Networking.dfServerShortWithTimeZone.format(Date(it.timeInMillis)) }

            Networking.doRequest(this, {
                @Suppress("DEPRECATION")
                Networking.service.create(AccountBalanceHistoryRequestInterface::class.java)
                        .accountBalanceHistoryRequest(account.accountId, currency, fromString, null, null, null, null).await()
            }, { response ->
                val dbTransactions = mapTransactions(ArrayList(), response.data?.transactions!!, account.accountId)
                if (dbTransactions.isNotEmpty()) {
                    // insertOrReplaceInTx replaces rows that share a key, so fetching from the
                    // newest stored date does not duplicate that row.
                    daoSession!!.transactionEntityDao.insertOrReplaceInTx(dbTransactions)
                }
                val bookingsAndReservations = mapTransactions(ArrayList(), response.data?.reservations!!, account.accountId)
                reservationEntitiesForSearch = ArrayList(bookingsAndReservations)
                // A limit of -1 applies no limit. All stored rows are read back so that the report
                // covers the whole history, not only the new page.
                val allBookings: ArrayList<TransactionEntity>? = retrieveAllTransactionEntitiesFromDb(account.accountId, -1, null)
                if (bookingsAndReservations.isNotEmpty()) {
                    allBookings!!.addAll(bookingsAndReservations)
                }
                UIUtil.sortTransactionsByDateAndFilingCode(allBookings)
                // false marks this as the final list.
                reportRequestAccountStatementSuccess(allBookings!!, false)
            }, null, {
                reportRequestAccountStatementFailed(null)
            })
        } else {
            reportRequestAccountStatementFailed(null)
        }
    }

    /**
     * Each successful page is merged into balanceHistories. With fetchAll it computes the next,
     * older window and calls itself; the later bound is passed as to and the earlier bound as
     * from. Paging stops when the window is empty, when there is no account creation date, or when
     * from no longer lies after that date. For example, if the account was created three months
     * ago, the window's earlier bound is clamped to the creation date, so the next call stops at
     * the from.after check.
     */
    fun requestAccountPeriodStatement(account: Account?, currency: String, from: Calendar?, to: Calendar?, numberOfRows: String?, clientKeyword: String?, fetchAll: Boolean) {
        if (account != null && !TextUtils.isEmpty(account.accountId)) {

            val fromString = from?.let { Networking.dfServerShortWithTimeZone.format(Date(it.timeInMillis)) }
            val toString = to?.let { Networking.dfServerShortWithTimeZone.format(Date(it.timeInMillis)) }

            Networking.doRequest(this, {
                @Suppress("DEPRECATION")
                Networking.service.create(AccountBalanceHistoryRequestInterface::class.java)
                        .accountBalanceHistoryRequest(account.accountId, currency, fromString, toString, null, numberOfRows, clientKeyword).await()
            }, { response ->
                val newTransactions = response.data!!.transactions
                addOrUpdateBalanceHistories(newTransactions)
                // Only the first call has both bounds null, so the intermediate list is reported
                // once, before the older pages arrive.
                if (from == null && to == null && fetchAll && newTransactions != null && newTransactions.size > 0) {
                    // Since this is our first attempt of loading Statement,
                    // we show what we have gotten from these initial queries to UI.
                    val dbTransactions = mapTransactions(ArrayList(), newTransactions, account.accountId)
                    if (dbTransactions.isNotEmpty()) {
                        UIUtil.sortTransactionsByDateAndFilingCode(dbTransactions)
                        reportRequestAccountStatementSuccess(dbTransactions as ArrayList<TransactionEntity>, true)
                    }
                }

                if (fetchAll) {
                    // Find the last transaction
                    val accountCreatedDate = customService.accountService?.profile?.accountCreatedDate?.let { DateTime.parse(it) }
                    if (accountCreatedDate != null && (from == null || from.after(accountCreatedDate.toGregorianCalendar()))) {
                        val lastBh = if (newTransactions != null && newTransactions.size > 0)
                            newTransactions[newTransactions.size - 1]
                        else
                            null
                        // The page's last item is the anchor; with an empty page the anchor is the
                        // current from, and on the first empty page it is now.
                        var lastTransactionDate = if (lastBh != null) DateTime.parse(lastBh.entryDate) else null
                        lastTransactionDate = lastTransactionDate ?: (if (from != null) DateTime(from) else null)
                        lastTransactionDate = lastTransactionDate ?: DateTime.now()
                        // The next window ends one day before the anchor, so it never asks for the
                        // anchor's day again and paging always moves back in time.
                        var nextFrom: Calendar? = if (lastTransactionDate != null) lastTransactionDate.minusDays(1).toGregorianCalendar() else null
                        // The earlier bound is five months before the anchor, but never earlier
                        // than 24 months ago or than the account creation date.
                        var nextTo: Calendar? = if (lastTransactionDate != null) {
                            var _nextTo = lastTransactionDate.minusMonths(5)
                            val minTo = DateTime.now().minusMonths(24)
                            _nextTo = if (_nextTo.isBefore(minTo)) minTo else _nextTo
                            _nextTo = if (_nextTo.isBefore(accountCreatedDate)) accountCreatedDate else _nextTo
                            _nextTo.toGregorianCalendar()
                        } else null

                        // After the fallback to now the anchor is never null, so this only tests
                        // whether the later bound is still on or after the earlier one. An anchor
                        // 25 months ago gives a later bound before the 24-month limit, so paging
                        // ends. Each further page asks for at most "100" rows.
                        if ((nextTo == null || nextFrom == null) || !nextFrom.before(nextTo)) {
                            requestAccountPeriodStatement(account, currency, nextTo, nextFrom, "100", clientKeyword, fetchAll)
                        } else {
                            reportRequestAccountAllPeriodsStatementSuccess(account, currency)
                        }
                    } else {
                        reportRequestAccountAllPeriodsStatementSuccess(account, currency)
                    }
                } else {
                    reportRequestAccountAllPeriodsStatementSuccess(account, currency)
                }
            }, null, {
                if (getBalanceHistories() != null && getBalanceHistories()!!.size > 0) {
                    SaveBalanceHistoriesToDb(account, currency, ArrayList(getBalanceHistories()!!)).execute()
                } else if (fetchAll) {
                    fullStatementSyncOnGoing = false
                }
                reportRequestAccountStatementFailed(null)
            })
        } else {
            reportRequestAccountStatementFailed(null)
        }
    }

    /**
     * Entry point: an account with no stored rows gets a full sync unless one is running,
     * otherwise only rows newer than its newest stored one are fetched. A null account reports
     * nothing.
     */
    fun requestAccountStatement(account: Account?, currency: String) {
        if (account != null) {
            val currentTransaction = retrieveTheLastTransactionEntityFromDb(account.accountId)
            if (currentTransaction == null) {
                reportRequestAccountAllPeriodsStatementSuccess = false
                if (!fullStatementSyncOnGoing) {
                    requestAccountFullStatement(account, currency)
                }
            } else {
                requestAccountLatestStatement(account, currency, currentTransaction)
            }
        }
    }

    /**
     * Null bounds are sent as null. A null account, or a failed request, is reported through
     * requestAccountStatementInPdfFailed.
     */
    fun requestAccountStatementInPdf(account: Account?, from: Calendar?, to: Calendar?, clientKeyword: String?) {
        Log.d(TAG, "requestAccountStatementInPdf()")
        if (account == null) {
            reportRequestAccountStatementInPdfFailed(account)
            return
        }
        val fromString = from?.let { Networking.dfServerShortWithTimeZone.format(Date(it.timeInMillis)) }
        val toString = to?.let { Networking.dfServerShortWithTimeZone.format(Date(it.timeInMillis)) }

        Networking.doRequest(this, {
            Networking.service.create(AccountStatementsInPdfFormatRequestInterface::class.java)
                    .accountStatementsInPdfFormatRequest(account.accountId, fromString, toString, clientKeyword)
                    .await()
        }, { responseBody ->
            reportRequestStatementsInPdfFormatSuccess(account, responseBody.bytes())
        }, null, {
            reportRequestAccountStatementInPdfFailed(account)
        })
    }

    /**
     * The keyword becomes a LIKE pattern "%keyword%" over six columns joined by OR, so a % or _ in
     * it acts as a wildcard. Rows come newest first, and the limit applies only when limitCount is
     * positive.
     */
    fun retrieveAllTransactionEntitiesFromDb(accountId: String, limitCount: Int, clientKeyword: String?): ArrayList<TransactionEntity>? {
        reInitDaoSessionIfNeeded()
        val queryBuilder = daoSession!!.transactionEntityDao.queryBuilder()
                .where(TransactionEntityDao.Properties.AccountId.eq(accountId))
        if (!TextUtils.isEmpty(clientKeyword)) {
            queryBuilder.whereOr(
                    TransactionEntityDao.Properties.CptyName.like("%$clientKeyword%"),
                    TransactionEntityDao.Properties.Details.like("%$clientKeyword%"),
                    TransactionEntityDao.Properties.MerchantName.like("%$clientKeyword%"),
                    TransactionEntityDao.Properties.Amount.like("%$clientKeyword%"),
                    TransactionEntityDao.Properties.RefNumber.like("%$clientKeyword%"),
                    TransactionEntityDao.Properties.CptyIban.like("%$clientKeyword%")
            )
        }
        queryBuilder.orderDesc(TransactionEntityDao.Properties.FormattedDateTimeForSorting)
        if (limitCount > 0) {
            queryBuilder.limit(limitCount)
        }
        // The cast requires list() to return an ArrayList.
        return queryBuilder.list() as ArrayList<TransactionEntity>
    }

    /**
     * Stored matches come from the table, and in-memory reservations are matched with
     * isToBeFiltered, which does not check refNumber. With no scheduler set, the RxJava chain runs
     * on the calling thread, so all matches are added before sorting and reporting.
     */
    fun searchForAccountStatement(account: Account, clientKeyword: String) {
        val results = retrieveAllTransactionEntitiesFromDb(account.accountId, -1, clientKeyword)
        if (results != null) {
            if (reservationEntitiesForSearch != null && reservationEntitiesForSearch!!.size > 0) {
                Observable
                        .fromIterable(reservationEntitiesForSearch!!)
                        .filter { item -> isToBeFiltered(item, clientKeyword) }
                        .toList()
                        .toObservable()
                        .subscribe { filtered -> results.addAll(filtered) }
            }
            UIUtil.sortTransactionsByDateAndFilingCode(results)
            reportRequestAccountStatementSuccess(results, false)
        }
    }

    /**
     * Cached histories, reservations and flags are left as they are.
     */
    override fun cleanService() {
        // Do nothing.
    }

    /**
     * doInBackground maps and stores the rows off the main thread, and onPostExecute then runs
     * onSaveComplete. Inside the task, balanceHistories means the copy passed in, not the service
     * field.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class SaveBalanceHistoriesToDb(private val account: Account, private val currency: String, private val balanceHistories: ArrayList<BalanceHistory>) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void): Boolean? {
            val result = mapTransactions(ArrayList(), balanceHistories, account.accountId)
            if (result.isNotEmpty()) {
                daoSession!!.transactionEntityDao.insertOrReplaceInTx(result)
            }
            return true
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            onSaveComplete()
        }

        /**
         * Memory is cleared and the flag lowered before the latest request, which then starts from
         * the newest row just stored.
         */
        fun onSaveComplete() {
            clearBalanceHistories()
            fullStatementSyncOnGoing = false
            requestAccountLatestStatement(account, currency, null)
        }
    }

    /**
     * Tag used in the Log.d calls of this class.
     */
    companion object {
        @JvmField
        val TAG: String = StatementService::class.java.name
    }
}
