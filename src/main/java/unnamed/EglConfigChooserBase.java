package unnamed;

import android.opengl.GLSurfaceView;

/**
 * Base of the map surface's EGL config chooser: GLSurfaceView's chooser interface.
 */
public abstract class EglConfigChooserBase implements GLSurfaceView.EGLConfigChooser {
}
