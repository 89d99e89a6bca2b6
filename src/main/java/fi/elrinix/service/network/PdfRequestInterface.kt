/*
 * Retrofit endpoint that GETs whatever full URL it is given and yields the raw body
 * asynchronously.
 */
package fi.elrinix.service.network

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface PdfRequestInterface {
    @GET
    fun getPdf(@Url url: String): Deferred<Response<ResponseBody>>
}
