/*
 * Generic contract with a single load that takes a nullable T.
 */
package fi.elrinix.base

interface baseA<T> {
    fun load(b: T?)
}
