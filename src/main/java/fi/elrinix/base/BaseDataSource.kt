/*
 * Declares one method for a data source to drop its cached data.
 */
package fi.elrinix.base

interface BaseDataSource {
    fun clearCachedData()
}
