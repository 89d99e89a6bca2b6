/*
 * Turns a camera's torch on or off through the android.hardware.Camera parameters, wrapped in
 * Completables that act on subscription.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.hardware.Camera

import eu.wellevex.sdklite.video.domain.IFlash

import io.reactivex.Completable

/**
 * The camera is fetched from the supplier on every call, so each toggle acts on whatever instance
 * the supplier currently returns.
 */
class FlashImp(
    private val camera: () -> Camera
) : IFlash {

    private fun action(action: String) {
        camera().let { camera ->
            val cameraParams = camera.parameters
            // Any action other than ON switches the flash off.
            cameraParams.flashMode = when (action) {
                "ON" -> Camera.Parameters.FLASH_MODE_TORCH
                "OFF" -> Camera.Parameters.FLASH_MODE_OFF
                else -> Camera.Parameters.FLASH_MODE_OFF
            }
            camera.parameters = cameraParams
        }
    }

    override fun off(): Completable {
        return Completable.create { emmiter ->
            action("OFF")
            emmiter.onComplete()
        }
    }

    override fun on(): Completable {
        return Completable.create { emmiter ->
            action("ON")
            emmiter.onComplete()
        }
    }
}
