package fi.elrinix.calendarstrip

/**
 * Told when the user picks an item of a [SwipeableCalendarStrip].
 */
interface SwipeableCalendarStripListener {
    /**
     * [value] is the first day of the picked period as "dd/MM/yyyy"; [type] is the strip's
     * [SwipeableCalendarStrip.DisplayMode] name.
     */
    fun onCalendarStripItemSelected(value: String, type: String)
}
