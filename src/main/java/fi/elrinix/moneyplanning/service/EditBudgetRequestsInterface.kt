package fi.elrinix.moneyplanning.service

import com.google.gson.annotations.SerializedName

import fi.elrinix.network.response.EmptyResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface EditBudgetRequestsInterface {
    @POST("/budgets/{customerId}/edit")
    fun editBudgetRequest(@Path("customerId") customerId: String?, @Body budgetData: BudgetData): Deferred<Response<EmptyResponse>>


    /**
     * The body of the edit request, serialized under the given JSON names. Every comma in amount
     * becomes a dot, so "12,50" is sent as "12.50", and a null amount stays null.
     */
    class BudgetData(amount: String?, tagId: Long?, type: String?) {
        // The backend expects a dot as decimal separator
        @SerializedName("amount")
        internal val amount = amount?.replace(Regex(","), ".")

        @SerializedName("tagId")
        internal val tagId = tagId

        @SerializedName("totalBudgetType")
        internal val totalBudgetType = type
    }
}
