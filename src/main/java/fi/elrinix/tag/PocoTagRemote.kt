/*
 * Gson model for one tag sent by the server. JSON keys map to the fields, with "icon" stored as
 * iconUrl. Serializable lets it travel in Intent extras or bundles.
 */
package fi.elrinix.tag

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PocoTagRemote : Serializable {

    /**
     * Keeps Long.MIN_VALUE when the JSON has no tagId.
     */
    @SerializedName("tagId")
    var tagId: Long = Long.MIN_VALUE

    @SerializedName("title")
    var title: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("icon")
    var iconUrl: String? = null

    @SerializedName("color")
    var color: String? = null

}
