/*
 * Defines Gson shapes for the banner responses, each pairing a data payload with a Result. For the
 * fetch, data is the banner list, and for the close it is an empty Data object.
 */
package fi.elrinix.banners

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result

abstract class BannerResponse {
    class GetGetBannersResponse(
        @SerializedName("data")
        internal var banners: List<Banner>,

        @SerializedName("result")
        internal var result: Result
    )

    class PostBannerCloseResponse(
        @SerializedName("data")
        internal var data: Data,

        @SerializedName("result")
        internal var result: Result
    ) {
        /**
         * Has no fields, so any JSON object under data parses into it.
         */
        class Data
    }
}
