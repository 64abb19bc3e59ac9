/*
 * Holds the shared zoom level and installs or removes a ZoomTouchListener on a camera view. attach
 * also resets ZoomConfig.startZoom to 0.
 */
package unnamed

import android.annotation.SuppressLint
import com.google.android.cameraview.BaseCameraView

object ZoomController {
    var zoom: Float = 0.0f
    @SuppressLint("ClickableViewAccessibility")
    fun attach(view: BaseCameraView) {
        ZoomConfig.startZoom = 0.0f
        view.setOnTouchListener(ZoomTouchListener(view, view.context))
    }

    fun detach(view: BaseCameraView) {
        view.setOnTouchListener(null)
    }
}
