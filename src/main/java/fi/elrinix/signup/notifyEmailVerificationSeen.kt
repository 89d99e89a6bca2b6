/*
 * Sends the email-verification-seen notification, suspends until it completes, and leaves checking
 * the returned Response to the caller.
 */
package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

suspend fun notifyEmailVerificationSeen(): Response<SignUpResponse.EmptyResponse> {
    val service = Networking.service.create(SignUpRequestsInterface::class.java)
    return service.notifyEmailVerificationSeen().await()
}
