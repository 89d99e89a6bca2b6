/*
 * Declares switching the flash on and off, each as a Completable.
 */
package eu.wellevex.sdklite.video.domain

import io.reactivex.Completable

interface IFlash {
    fun on(): Completable
    fun off(): Completable
}
