/*
 * Wraps the list of consent authorisations returned for a user.
 */
package fi.elrinix.psd2.service

data class ConsentsLisData(
    val consentAuthorisations: List<ConsentsList>
)
