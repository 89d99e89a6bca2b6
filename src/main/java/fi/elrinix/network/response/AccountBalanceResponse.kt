/*
 * Gson holder for one account balance under key data and the result block; both fields are
 * nullable.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Balance
import fi.elrinix.data.Result

class AccountBalanceResponse(
    @field:SerializedName("data") val balance: Balance? = null,
    @field:SerializedName(value = "result") val result: Result? = null
)
