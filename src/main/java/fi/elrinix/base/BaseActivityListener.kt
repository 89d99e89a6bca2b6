/*
 * Declares one Boolean query, isCancelBackPressed, for implementers to answer.
 */
package fi.elrinix.base

interface BaseActivityListener {
    fun isCancelBackPressed(): Boolean
}
