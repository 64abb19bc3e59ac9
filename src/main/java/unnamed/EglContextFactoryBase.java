package unnamed;

import android.opengl.GLSurfaceView;

/**
 * Base of the map surface's EGL context factory: GLSurfaceView's factory interface.
 */
public abstract class EglContextFactoryBase implements GLSurfaceView.EGLContextFactory {
}
