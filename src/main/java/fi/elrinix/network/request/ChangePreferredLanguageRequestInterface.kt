/*
 * Declares the Retrofit POST that changes the profile's preferred language. Gson writes the
 * PreferredLanguage wrapper as a JSON object with a single preferredLanguage key, and the awaited
 * reply is an EmptyResponse.
 */
package fi.elrinix.network.request

import com.google.gson.annotations.SerializedName
import fi.elrinix.network.response.EmptyResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ChangePreferredLanguageRequestInterface {

    @POST("/profile/preferredLanguage")
    fun changePreferredLanguageRequest(@Body preferredLanguage: PreferredLanguage): Deferred<Response<EmptyResponse>>

    /**
     * The same key as ExtendedProfile.preferredLanguage.
     */
    class PreferredLanguage constructor(
            @SerializedName("preferredLanguage")
            val preferredLanguage: String)
}
