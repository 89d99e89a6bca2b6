/*
 * Callback through which a picked tag is passed back.
 */
package fi.elrinix.moneyplanning

import fi.elrinix.moneyplanning.model.PocoTag

interface ChangeTagIF {
    fun onTagSelected(tag: PocoTag)
}
