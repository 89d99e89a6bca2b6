/*
 * Reports a success flag beside a nullable result of type T and a nullable Error.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

data class Response<T>(
    val succeeded: Boolean,
    val result: T?,
    val error: Error?
)
