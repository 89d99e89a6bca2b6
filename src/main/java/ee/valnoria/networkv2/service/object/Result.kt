/*
 * Status and message lists parsed from a response's result object; every list is nullable, and
 * success is decided by the status string alone.
 */
package ee.valnoria.networkv2.service.`object`

import com.google.gson.annotations.SerializedName

class Result {

    @SerializedName("status")
    var status: String? = null

    @SerializedName("messages")
    var messages: ArrayList<Message>? = null

    @SerializedName("errors")
    var errors: ArrayList<Message>? = null

    @SerializedName("infos")
    var infos: ArrayList<Infos>? = null

    /**
     * Case-sensitive: "ok" or a null status gives false.
     */
    val isSuccess: Boolean
        get() = "OK" == status

    class Infos {

        @SerializedName("code")
        var code: String? = null
    }

    data class Message(
        @SerializedName("code") var code: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("message") var message: String? = null
    )
}
