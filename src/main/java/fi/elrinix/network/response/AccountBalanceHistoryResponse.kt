/*
 * Holds a balance history list reply; the outer class only groups the nested holder that Gson
 * fills.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.BalanceHistory
import fi.elrinix.data.Result

import java.util.ArrayList

class AccountBalanceHistoryResponse {
    class AccountBalanceHistoryData{
        @field:SerializedName(value = "data")
        var balanceHistories: ArrayList<BalanceHistory>? = null
        @field:SerializedName(value = "result")
        var result: Result? = null
    }
}
