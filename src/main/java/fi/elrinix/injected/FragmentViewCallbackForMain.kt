/*
 * Declares two callbacks that take no arguments and return nothing, for an implementer to supply.
 */
package fi.elrinix.injected

interface FragmentViewCallbackForMain {
    fun openMainView()
    fun goBackToEarnView()
}
