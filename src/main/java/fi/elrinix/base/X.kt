/*
 * Open base class with one no-op method, testX.
 */
package fi.elrinix.base

open class X {
    fun testX(){}
}
