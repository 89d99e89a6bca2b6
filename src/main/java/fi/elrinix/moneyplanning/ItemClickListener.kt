/*
 * Generic callback for a click on one list item of type T.
 */
package fi.elrinix.moneyplanning

interface ItemClickListener<T> {
    fun onItemClicked(item: T)
}
