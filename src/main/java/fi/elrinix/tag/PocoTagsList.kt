/*
 * Gson model that splits the server's tags into system and custom lists. Each list starts as an
 * empty ArrayList until it is filled from JSON.
 */
package fi.elrinix.tag

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PocoTagsList : Serializable {

    @SerializedName("systemTags")
    var systemTags: List<PocoTagRemote> = ArrayList()

    @SerializedName("customTags")
    var customTags: List<PocoTagRemote> = ArrayList()
}
