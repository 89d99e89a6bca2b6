package fi.elrinix.moneyplanning.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result
import fi.elrinix.moneyplanning.model.TagExpenseRemote

/**
 * Response object to hold the data and the webservice result.
 */
class TagExpensesListResponse
/**
 * Constructor.
 *
 * @param data   tags
 * @param result WebService result
 */
(
    @SerializedName("data") internal var data: List<TagExpenseRemote>,
    @SerializedName("result") internal var result: Result
)
