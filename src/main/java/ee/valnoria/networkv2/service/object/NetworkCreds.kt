package ee.valnoria.networkv2.service.`object`

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * `NetworkCreds` is a class representing the response data from network interaction.
 * It corresponds to the structure of the response and can hold information about
 * the result of a network operation.
 */
open class NetworkCreds() {
    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @SerializedName("expires_in")
    var expires_in: String? = null

    @SerializedName("scope")
    var scope: String? = null

    @SerializedName("result")
    var result: Result? = null

    @Transient
    private val receivedAt: Long = System.currentTimeMillis()

    /**
     * The timestamp representing when the access token expires. It is computed from
     * the time this object was created plus the `expires_in` duration measured in seconds.
     */
    var expiryTimestamp: Long = -1
        get() {
            // -1 means not yet computed. The value is set on the first read with a numeric
            // expires_in. The creation of this object, not that read, sets the base time.
            if (field == -1L && !TextUtils.isEmpty(expires_in)) {
                try {
                    // "3600" gives creation time + 3,600,000 ms. A non-numeric value is swallowed, so the
                    // timestamp stays -1 and is retried on each read.
                    field = (expires_in!!.toLong() * 1000L) + receivedAt
                } catch (e: Exception) {
                }
            }
            return field
        }
}
