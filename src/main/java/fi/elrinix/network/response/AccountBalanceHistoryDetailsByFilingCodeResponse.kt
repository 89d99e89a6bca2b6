/*
 * Gson maps one reply onto this holder: a single balance history under key data, plus the result
 * block; either may be null.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.BalanceHistory
import fi.elrinix.data.Result

class AccountBalanceHistoryDetailsByFilingCodeResponse(
    @field:SerializedName("data") val balanceHistory: BalanceHistory? = null,
    @field:SerializedName("result") val result: Result? = null
)
