/*
 * Response envelope for the tags list: the tag lists sit under "data" and the request outcome
 * under "result".
 */
package fi.elrinix.tag.service

import com.google.gson.annotations.SerializedName
import fi.elrinix.data.Result
import fi.elrinix.tag.PocoTagsList

class TagsListResponse(
    @SerializedName("data") internal var data: PocoTagsList,
    @SerializedName("result") internal var result: Result
)
