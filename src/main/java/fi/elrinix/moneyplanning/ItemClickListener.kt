package fi.elrinix.moneyplanning

interface ItemClickListener<T> {
    /**
     * item may be null, so implementations have to handle a missing value.
     */
    fun onItemClicked(item: T?)
}
