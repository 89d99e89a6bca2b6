/*
 * Sends four kinds of server requests through Networking.doRequest and passes each outcome to
 * every registered MainServiceListener. Each request method builds a MainRequestsInterface client
 * and awaits one call inside the request lambda. On success, listeners receive the decoded
 * response data, or no argument for empty replies. On error, the server messages are converted by
 * getStringResourceByNameMap and handed over as a nullable name-to-string map. The account
 * overview path also writes the shared CreditRepository.userHasCredit flag, and cleanService
 * clears MainRepository's cached data.
 */
package fi.elrinix.main

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result
import fi.elrinix.credit.CreditRepository
import fi.elrinix.data.Account
import fi.elrinix.data.Balance
import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService
import fi.elrinix.signup.SignUpResponse
import fi.elrinix.util.getStringResourceByNameMap
import java.util.ArrayList
import java.util.HashMap

class MainService(customService: CustomService) : BaseAppService<MainServiceListener>(customService) {

    /**
     * Each report helper loops over the inherited listeners collection, so every registered
     * listener gets the same call in that collection's order.
     */
    private fun reportPendingActionDoneFailed(errors: HashMap<String, String>?) {
        for (listener in listeners) listener.onRequestPendingActionDoneFailed(errors)
    }

    private fun reportPendingActionDoneSuccess() {
        for (listener in listeners) listener.onRequestPendingActionDoneSuccess()
    }

    private fun reportRequestGetAccountOverviewFailed(errors: HashMap<String, String>?) {
        for (listener in listeners) listener.onRequestGetAccountOverviewFailed(errors)
    }

    private fun reportRequestGetAccountOverviewSuccess(selectedAccountBalance: Balance) {
        for (listener in listeners) listener.onRequestGetAccountOverviewSuccess(selectedAccountBalance)
    }

    private fun reportRequestGetProfileFailed(errors: HashMap<String, String>?) {
        for (listener in listeners) listener.onRequestGetProfileFailed(errors)
    }

    private fun reportRequestGetProfileSuccess(profile: ProfileV2) {
        for (listener in listeners) listener.onRequestGetProfileSuccess(profile)
    }

    private fun reportViewOpenNotifiedFailed(errors: HashMap<String, String>?) {
        for (listener in listeners) listener.onRequestViewOpenNotifiedFailed(errors)
    }

    private fun reportViewOpenNotifiedSuccess() {
        for (listener in listeners) listener.onRequestViewOpenNotifiedSuccess()
    }

    /**
     * Credit counts as present whenever availableCreditAmount is neither null nor empty: null or
     * "" gives false, while any other string, even "0", gives true.
     */
    private fun setUserHasCredit(balance: Balance) {
        CreditRepository.userHasCredit = !balance.availableCreditAmount.isNullOrEmpty()
    }

    override fun cleanService() {
        MainRepository.clearCachedData()
    }

    /**
     * The request is keyed by account.accountId. Listeners are notified before setUserHasCredit
     * runs, so a listener that reads CreditRepository.userHasCredit inside its callback still sees
     * the value left by the previous overview.
     */
    fun requestGetAccountOverview(account: Account) {

        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MainRequestsInterface::class.java)
                    .getAccountOverviewRequest(account.accountId).await()
            },
            onSuccess = { incomingResponse: MainResponse.GetAccountOverviewResponse ->
                reportRequestGetAccountOverviewSuccess(incomingResponse.data)
                setUserHasCredit(incomingResponse.data)
            },
            onError = { messages: ArrayList<Result.Message>? ->
                reportRequestGetAccountOverviewFailed(getStringResourceByNameMap(messages))
            }
        )
    }

    fun requestGetProfile() {

        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MainRequestsInterface::class.java)
                    .getProfileRequest().await()
            },
            onSuccess = { incomingResponse: MainResponse.GetProfileResponse ->
                reportRequestGetProfileSuccess(incomingResponse.data)
            },
            onError = { messages: ArrayList<Result.Message>? ->
                reportRequestGetProfileFailed(getStringResourceByNameMap(messages))
            }
        )
    }

    /**
     * Success is typed as SignUpResponse.EmptyResponse, so no response data is forwarded and
     * listeners only learn that the call succeeded.
     */
    fun requestNotifyViewOpened() {

        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MainRequestsInterface::class.java)
                    .postNotifyViewOpenedRequest()
                    .await()
            },
            onSuccess = { _: SignUpResponse.EmptyResponse ->
                reportViewOpenNotifiedSuccess()
            },
            onError = { messages: ArrayList<Result.Message>? ->
                reportViewOpenNotifiedFailed(getStringResourceByNameMap(messages))
            }
        )
    }

    /**
     * pendingActionType is wrapped unchanged in MainRequestsInterface.ActionType as the request
     * body, and no check is made on its value here.
     */
    fun requestPendingActionDone(pendingActionType: String) {

        Networking.doRequest(
            baseAppService = this,
            request = {
                Networking.service.create(MainRequestsInterface::class.java)
                    .postPendingActionDone(MainRequestsInterface.ActionType(pendingActionType)).await()
            },
            onSuccess = { _: SignUpResponse.EmptyResponse ->
                reportPendingActionDoneSuccess()
            },
            onError = { messages: ArrayList<Result.Message>? ->
                reportPendingActionDoneFailed(getStringResourceByNameMap(messages))
            }
        )

    }

}
