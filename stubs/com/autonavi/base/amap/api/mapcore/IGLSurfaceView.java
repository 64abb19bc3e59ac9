// Stand-in for the AMap SDK (com.autonavi.base.amap.api.mapcore.IGLSurfaceView): the map's GL surface, configured
// with android's GLSurfaceView EGL context factory and config chooser.
package com.autonavi.base.amap.api.mapcore;

import android.opengl.GLSurfaceView;

public interface IGLSurfaceView {

    void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory);

    void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser);
}
