package eu.wellevex.sdklite.video.simulatemodules

import android.graphics.Point
import android.view.Surface
import android.view.WindowManager
import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.Size

/**
 * The device screen: its full size and how far it is turned from its natural orientation.
 */
class ScreenImp(private val windowManager: WindowManager) : IScreen {

    override fun getSize(): Size {
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        return Size(point.x, point.y)
    }

    override fun getRotationDegrees(): Int = when (windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
}
