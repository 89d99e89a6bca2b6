/*
 * One third-party provider's consent authorisation: its ID, status code, optional validity dates
 * and per-account consents.
 */
package fi.elrinix.psd2.service

data class ConsentsList(
    val validUntil: String?,
    val validFrom: String?,
    val consentAuthorisationId: String,
    val thirdPartyProviderName: String,
    val statusCode: String,
    val consents: List<Consent>
)
