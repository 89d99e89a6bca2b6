/*
 * Data source that adds a manual top-up call whose default body does nothing.
 */
package fi.elrinix.credit

import fi.elrinix.base.BaseDataSource
import fi.elrinix.service.CustomService

interface CreditDataSource : BaseDataSource {
    fun makeManualTopUp(customService: CustomService?, accountId: String, amount: String, currency: String) {}
}
