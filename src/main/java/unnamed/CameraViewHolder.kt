/*
 * Declares nullable access to a task dispatcher, view, gesture detector and image source.
 */
package unnamed

import android.view.View

interface CameraViewHolder {
    val cameraController: TaskDispatcher?
    val view: View?
    val gestureDetector: GestureDetector?
    val imageSource: ImageSource2?
}
