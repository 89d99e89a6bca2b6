/*
 * Sealed outcome of a network call: a payload, an empty success, server error messages, connection
 * failure text, or an integer code for credential or challenge-sync failures.
 */
package ee.valnoria.networkv2.service

import ee.valnoria.networkv2.service.`object`.Result

sealed class RetrofitResult<out T> {
    data class Success<out T : Any>(val data: T) : RetrofitResult<T>()
    data class Error(val errors: ArrayList<Result.Message>?) : RetrofitResult<Nothing>()
    object SuccessEmpty : RetrofitResult<Nothing>()
    data class NetworkConnectionError(val errorMessage: String?) : RetrofitResult<Nothing>()
    data class CredentialError(val errorCode: Int) : RetrofitResult<Nothing>()
    data class ServerChallengeOutOfSync(val errorCode: Int) : RetrofitResult<Nothing>()
}
