/*
 * Fetches budget data from the backend, stores it in the local greenDAO database and in
 * BudgetRepository, and tells registered listeners how each request ended. Each request method
 * builds a Retrofit service and runs it through Networking.doRequest, whose success and failure
 * lambdas call the private report helpers, which forward to every listener. The full budget list
 * is written by saveBudgetsToDb before success is reported, so listeners that react by calling
 * getBudgets read the fresh rows. The service keeps a DAO session, taken from the application and
 * fetched again if it is null, and the budgetsList cache, which getBudgets refills and
 * cleanService resets.
 */
package fi.elrinix.moneyplanning.service

import android.app.Activity
import android.text.TextUtils

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result

import fi.elrinix.CustomApplication
import fi.elrinix.greendao.DaoSession
import fi.elrinix.moneyplanning.model.BudgetEntity
import fi.elrinix.moneyplanning.model.BudgetList
import fi.elrinix.moneyplanning.model.BudgetRemote
import fi.elrinix.network.response.EmptyResponse
import fi.elrinix.service.CustomService
import fi.elrinix.util.UtilKt.getStringResourceByNameMap

/**
 * Notifications are typed to BudgetServiceListener; the listeners collection comes from the base
 * class.
 */
class BudgetService(customService: CustomService) : BaseAppService<BudgetServiceListener>(customService) {

    /**
     * Set in init from the application context; reInitDaoSessionIfNeeded fetches it again if it is
     * null.
     */
    private var daoSession: DaoSession? = null
    /**
     * Holds the rows last read by getBudgets; it is replaced as a whole, and saveBudgetsToDb does
     * not assign it.
     */
    var budgetsList: MutableList<BudgetEntity> = mutableListOf()

    init {
        daoSession = (customService.context.applicationContext as CustomApplication).daoSession
        budgetsList = mutableListOf()
    }

    /**
     * insertOrReplaceInTx writes the whole list in one transaction and replaces rows that have the
     * same key.
     */
    private fun insertOrReplaceBudgetsToDb(budgetsList: List<BudgetEntity>) {
        reInitDaoSessionIfNeeded()
        daoSession?.budgetEntityDao?.insertOrReplaceInTx(budgetsList)
    }

    /**
     * This fallback reads the session through an Activity cast of the service context, not through
     * the application context used in init.
     */
    private fun reInitDaoSessionIfNeeded() {
        if (daoSession == null) {
            daoSession = (context as Activity).application.let { it as CustomApplication }.daoSession
        }
    }

    private fun reportRequestActiveBudgetsListFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestActiveBudgetsListFailed(errors) }
    }

    private fun reportRequestActiveBudgetsListSuccess(activeBudgets: MutableList<BudgetRemote>) {
        listeners.forEach { it.onRequestActiveBudgetsListSuccess(activeBudgets) }
    }

    private fun reportRequestBudgetsListFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestBudgetsListFailed(errors) }
    }

    private fun reportRequestBudgetsListSuccess() {
        listeners.forEach {
            it.onRequestBudgetsListSuccess()
        }
    }

    private fun reportRequestEditBudgetFailed(errors: HashMap<String, String>?) {
        listeners.forEach { it.onRequestEditBudgetFailed(errors) }
    }

    private fun reportRequestEditBudgetSuccess() {
        listeners.forEach { it.onRequestEditBudgetSuccess() }
    }

    /**
     * Resets only in-memory state, meaning this cache and the repository's cached data; database
     * rows stay.
     */
    override fun cleanService() {
        this.budgetsList = mutableListOf()
        BudgetRepository.clearCachedData()
    }

    /**
     * Reads every budget row, stores the result in budgetsList and returns it; the !! throws if no
     * session could be obtained.
     */
    fun getBudgets(): List<BudgetEntity>? {
        reInitDaoSessionIfNeeded()

        return daoSession!!.budgetEntityDao.queryBuilder().list().also { budgetsList = it }
    }

    fun requestActiveBudgetsList(customerId: String) {
        // An empty customer id fails at once with null errors and makes no network call.
        if (TextUtils.isEmpty(customerId)) {
            reportRequestActiveBudgetsListFailed(null)
            return
        }

        Networking.doRequest(this, {
            val service = Networking.service.create(ActiveBudgetsListRequestInterface::class.java)

            service.activeBudgetsListRequest(customerId).await()
        }, { successData: ActiveBudgetsListResponse ->
            this.reportRequestActiveBudgetsListSuccess(successData.activeBudgets.toMutableList())
        }, null, { failMessage ->
            this.reportRequestActiveBudgetsListFailed(getStringResourceByNameMap(failMessage))
        })
    }

    /**
     * Success persists the response and refreshes BudgetRepository before listeners are notified;
     * there is no empty-id check here.
     */
    fun requestBudgetsList(customerId: String, period: String) {
        Networking.doRequest(this, {
            val service = Networking.service.create(BudgetListRequestsInterface::class.java)

            service.budgetListRequest(customerId, period).await()
        }, { successData: BudgetListResponse ->
            this.saveBudgetsToDb(successData.data, successData.data.totalBudget)
            reportRequestBudgetsListSuccess()
        }, null, { failMessage: ArrayList<Result.Message>? ->
            this.reportRequestBudgetsListFailed(getStringResourceByNameMap(failMessage))
        })
    }

    /**
     * The caller's callback is told only about success, after the listeners; failure reaches the
     * listeners alone.
     */
    fun requestEditBudget(customerId: String?, tagId: Long?, amount: String?, totalBudgetType: String?, budgetsCallback: BudgetBaseDataSource.GetBudgetsCallback) {
        Networking.doRequest(this, {
            val service = Networking.service.create(EditBudgetRequestsInterface::class.java)

            service.editBudgetRequest(customerId, EditBudgetRequestsInterface.BudgetData(amount, tagId, totalBudgetType)).await()
        }, { successData: EmptyResponse ->
            reportRequestEditBudgetSuccess()
            budgetsCallback.onEditBudgetSuccess()
        }, null, { failMessage: ArrayList<Result.Message>? ->
            reportRequestEditBudgetFailed(getStringResourceByNameMap(failMessage))
        })
    }

    /**
     * Merges regular budgets and unbudgeted categories into one entity list, for example 3 plus 2
     * giving 5 rows, which are both persisted and converted for BudgetRepository. totalBudget is
     * converted on its own, and a null value becomes a default BudgetView.
     */
    fun saveBudgetsToDb(budgetsListsContainer: BudgetList, totalBudget: BudgetRemote?) {
        // SAVE BUDGETS LIST TO DB, AND UPDATE LIST BUDGETS
        val budgetEntityList = mutableListOf<BudgetEntity>()
        for (budgetRemote in budgetsListsContainer.budgets) {
            with(budgetRemote) {
                budgetEntityList.add(BudgetEntity(budgetId, tagId, limit, usage, currency))
            }
        }

        // SAVE UNBUDGETED CATEGORIES TO DB, AND UPDATE BUDGETS LIST TOO (+UNBUDGETED CATEGORIES)
        for (budgetRemote in budgetsListsContainer.unbudgetedCategories) {
            with(budgetRemote) {
                budgetEntityList.add(BudgetEntity(budgetId, tagId, limit, usage, currency))
            }
        }
        // The rows are written before the repository fields below are replaced.
        insertOrReplaceBudgetsToDb(budgetEntityList)

        // REFRESH BudgetRepository DATA
        BudgetRepository.totalBudgetType = budgetsListsContainer.totalBudgetType
        BudgetRepository.totalBudget = BudgetsConverter.convertRemoteBudgetToViewBudget(totalBudget)
        BudgetRepository.budgets = BudgetsConverter.convertDatabaseBudgetsToViewBudgets(budgetEntityList)
        BudgetRepository.unTaggedAmount = budgetsListsContainer.untaggedAmount
    }

}
