/*
 * Callbacks that the swipeable card adapter makes when a banner card is closed or tapped.
 */
package fi.elrinix.main.swipeablecard

import fi.elrinix.banners.Banner

interface SwipeableCardListener {
    fun onBannerClosed(banner: Banner)
    fun onBannerClicked(banner: Banner)
}
