/*
 * Declares a single no-argument callback that implementers run to change the language.
 */
package fi.elrinix.settings

interface ChangeLanguageActionIF {

    fun changeLanguage()
}
