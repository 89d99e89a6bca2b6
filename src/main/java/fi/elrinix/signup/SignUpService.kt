package fi.elrinix.signup

import ee.valnoria.networkv2.service.Networking
import retrofit2.Response

/**
 * Each call builds a new proxy from Networking.service and returns the Response without checking
 * it, so callers must check its status themselves.
 */
class SignUpService {

    suspend fun requestTupasInfoSeen(): Response<SignUpResponse.EmptyResponse> {
        return Networking.service.create(SignUpRequestsInterface::class.java)
            .sendTupasInfoSeen().await()
    }

    suspend fun requestUpdateEmail(email: String): Response<SignUpResponse.EmptyResponse> {
        return Networking.service.create(SignUpRequestsInterface::class.java)
            .updateEmailRequest(SignUpRequestsInterface.EmailData(email)).await()
    }

    suspend fun verifyEmail(code: String): Response<SignUpResponse.EmptyResponse> {
        return Networking.service.create(SignUpRequestsInterface::class.java)
            .verifyEmailRequest(SignUpRequestsInterface.EmailVerificationData(code)).await()
    }

}
