package unnamed

import android.content.Context
import com.google.android.cameraview.BaseCameraView

class ZoomTouchListener(val view: BaseCameraView, context: Context) : GestureListener(context) {
    override fun onZoom(dx: Float, dy: Float) {
        // A zoom of exactly 0 counts as unset and is seeded from startZoom.
        if (ZoomController.zoom == 0.0f) {
            ZoomController.zoom = ZoomConfig.startZoom
        }
        // Each 8000 units of dy move zoom by 1. Starting from 0.5, dy 800 gives 0.6, and dy -8000
        // gives -0.5, which is clamped to 0.
        ZoomController.zoom = (ZoomController.zoom + dy / 8000).coerceIn(0.0f, 1.0f)
        // The stored zoom is kept within [0, 1], as is the value passed to the view
        val clamped = when {
            ZoomController.zoom > 1.0f -> 1.0f
            ZoomController.zoom < 0.0f -> 0.0f
            else -> ZoomController.zoom
        }
        view.setZoom(clamped)
    }

    override fun onDoubleTap() {
        // Resets only the stored value; the view keeps its current zoom.
        ZoomController.zoom = 0.0f
    }

    override fun onPinchEnd() {
        // Sets the view from startZoom, not from the stored zoom.
        view.setZoom(ZoomConfig.startZoom + 0.03f)
    }
}
