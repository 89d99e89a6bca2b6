/*
 * Parses recent contacts as concrete ContactImpl entries under data, plus the result block; either
 * may be null.
 */
package fi.elrinix.network.response

import com.google.gson.annotations.SerializedName

import fi.elrinix.data.Result
import fi.elrinix.data.impl.ContactImpl

import java.util.ArrayList

class RecentContactsResponse(
        @field:SerializedName("data") val contacts: ArrayList<ContactImpl>? = null,
        @field:SerializedName("result") val result: Result? = null)
