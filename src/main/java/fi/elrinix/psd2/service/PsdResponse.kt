package fi.elrinix.psd2.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

abstract class PsdResponse {
    /**
     * Returned when fetching the list of consents.
     */
    class ConsentsListResponse(
        @SerializedName("data") internal var data: ConsentsLisData,
        @SerializedName("result") internal var result: Result
    )

    /**
     * Returned when fetching the details of a single consent.
     */
    class ConsentDetailsResponse(
        @SerializedName("data") internal var data: ConsentsList,
        @SerializedName("result") internal var result: Result
    )
}
