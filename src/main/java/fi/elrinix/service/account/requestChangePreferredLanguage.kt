/*
 * Sends a change of preferred language and returns a Response whose body type is EmptyResponse.
 */
package fi.elrinix.service.account

import ee.valnoria.networkv2.service.Networking
import fi.elrinix.network.request.ChangePreferredLanguageRequestInterface
import fi.elrinix.network.response.EmptyResponse
import retrofit2.Response

suspend fun changePreferredLanguageRequest(language: String): Response<EmptyResponse> {
	val languageApi = Networking.service.create(ChangePreferredLanguageRequestInterface::class.java)
	// The language string is wrapped unchanged in a PreferredLanguage object rather than sent
	// bare.
	val data = ChangePreferredLanguageRequestInterface.PreferredLanguage(language)
	return languageApi.changePreferredLanguageRequest(data).await()
}
