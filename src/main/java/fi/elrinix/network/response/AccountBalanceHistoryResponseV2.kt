/*
 * Parses a balance history reply where data is an object that splits entries into reservations and
 * transactions, both lists of the same BalanceHistory type.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.BalanceHistory
import fi.elrinix.data.Result

import java.util.ArrayList

class AccountBalanceHistoryResponseV2 {
    class AccountBalanceHistoryData{
        @field:SerializedName(value = "data")
        var data: AccountStatementLists? = null
        @field:SerializedName(value = "result")
        var result: Result? = null
    }

    class AccountStatementLists{
        @field:SerializedName(value = "reservations")
        var reservations: ArrayList<BalanceHistory>? = null
        @field:SerializedName(value = "transactions")
        var transactions: ArrayList<BalanceHistory>? = null
    }
}
