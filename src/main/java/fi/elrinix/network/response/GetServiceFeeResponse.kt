/*
 * Parses the service fee reply into a fee percentage and a list of top-up cards, plus the result
 * block.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result
import fi.elrinix.profile.topup.TopUpCard

/**
 * Class for getting service fee
 */
class GetServiceFeeResponse {

    class Response {
        @field:SerializedName("data")
        internal lateinit var data: ServiceFee

        @field:SerializedName("result")
        internal lateinit var result: Result

        data class ServiceFee(val feePercentage: Double, val topupCards: List<TopUpCard>)
    }
}
