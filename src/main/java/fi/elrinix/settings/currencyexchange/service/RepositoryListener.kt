package fi.elrinix.settings.currencyexchange.service

/**
 * Repository listener.
 *
 * clearCachedData Ensure that no cached data remains from old account.
 */
interface RepositoryListener {
    /**
     * Ensure that no cached data remains from old account.
     */
    fun clearCachedData()
}
