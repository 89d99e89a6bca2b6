/*
 * Declares a single no-argument callback for a currency exchange click.
 */
package fi.elrinix.settings

interface SettingsIF {
    fun handleCurrencyExchangeClicked()
}
