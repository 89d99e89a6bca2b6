/*
 * Sends the confirm-step-seen request and returns its Response unchecked, so callers must read
 * success from its status.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun confirmStepSeen(): Response<SignUpResponse.EmptyResponse> {
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.confirmStepSeen().await()
}
