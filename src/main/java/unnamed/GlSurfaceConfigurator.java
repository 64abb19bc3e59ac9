/*
 * configure installs an OpenGL ES 2 context factory and an EGL config chooser on the given
 * IGLSurfaceView. The chooser asks EGL how many configs match a 5/6/5 color, 16-bit depth and
 * 8-bit stencil request, first with sample buffers and then without. It then fetches those configs
 * and keeps the first one whose color and alpha sizes match exactly. If none matches, it repeats
 * the whole search with 8/8/8 color. Context creation errors are printed and give null.
 */
package unnamed;

import com.autonavi.base.amap.api.mapcore.IGLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class GlSurfaceConfigurator {

	/**
	 * Holds one attribute request and the count EGL reported for it. numConfigs is a one-element
	 * array because eglChooseConfig writes the count into it.
	 */
	public static final class ConfigAttribs {

		public int[] attribs;
		public int[] numConfigs;

		public ConfigAttribs() {
			attribs = null;
			numConfigs = new int[1];
		}
	}

	public static final class ContextFactory extends EglContextFactoryBase {

		@Override
		public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// Any Throwable, including one from the EGL call, is printed, and null is returned
			// instead of a context.
			try {
				// 12440 is EGL_CONTEXT_CLIENT_VERSION: request an OpenGL ES 2 context
				int[] attrib_list = {12440, 2, EGL10.EGL_NONE};
				return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 销毁GL资源.
		 *
		 * @param egl     EGL.
		 * @param display EGLDisplay.
		 * @param context EGLContext.
		 */
		@Override
		public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * Each call builds a fresh chooser, so color sizes changed by one chooser's fallback do not
	 * carry over to another surface.
	 */
	public static void configure(IGLSurfaceView surfaceView) {
		surfaceView.setEGLContextFactory(new ContextFactory());
		surfaceView.setEGLConfigChooser(new ConfigChooser());
	}

	public static final class ConfigChooser extends EglConfigChooserBase {

		/**
		 * These sizes are both the request sent to EGL and the values pickConfig compares against.
		 * chooseConfig overwrites the color sizes on fallback, so a second call on the same
		 * chooser starts from 8/8/8.
		 */
		public int redSize = 5;
		public int greenSize = 6;
		public int blueSize = 5;
		public int alphaSize = 0;
		public int depthSize = 16;
		public int stencilSize = 8;
		/**
		 * One-element output buffer, reused for every eglGetConfigAttrib query.
		 */
		public int[] scratch = new int[1];
		// 4 is EGL_OPENGL_ES2_BIT
		public static int renderableType = 4;

		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			// first try an exact 5/6/5 color match, then fall back to 8/8/8
			ConfigAttribs configAttribs = findConfigs(egl, display);

			if (configAttribs == null || configAttribs.attribs == null)
				return null;

			EGLConfig preferedConfig = null;

			// The array is sized from the count findConfigs got. The next eglChooseConfig call
			// fills it and writes the count again.
			EGLConfig[] configs = new EGLConfig[configAttribs.numConfigs[0]];

			egl.eglChooseConfig(display, configAttribs.attribs, configs, configs.length, configAttribs.numConfigs);
			preferedConfig = pickConfig(egl, display, configs);

			// For example, a display offering only 8/8/8/0 configs fails the exact 5/6/5 test. The
			// sizes then become 8/8/8 and the query runs again, and null is returned if that also
			// finds nothing.
			if (preferedConfig == null) {
				redSize = 8;
				greenSize = 8;
				blueSize = 8;
				configAttribs = findConfigs(egl, display);
				if (configAttribs != null && configAttribs.attribs != null) {
					configs = new EGLConfig[configAttribs.numConfigs[0]];
					egl.eglChooseConfig(display, configAttribs.attribs, configs, configs.length, configAttribs.numConfigs);
					preferedConfig = pickConfig(egl, display, configs);
				}
			}

			return preferedConfig;
		}

		/**
		 * Passing a null array with size 0 only asks for the number of matches. A request with
		 * sample buffers is tried first; if it matches nothing, the same request without them is
		 * tried. A null result means neither request matched.
		 */
		private ConfigAttribs findConfigs(EGL10 egl, EGLDisplay display) {
			ConfigAttribs configAttribs = new ConfigAttribs();

			configAttribs.attribs = buildAttribs(true);
			egl.eglChooseConfig(display, configAttribs.attribs, null, 0, configAttribs.numConfigs);

			if (configAttribs.numConfigs[0] <= 0) {
				configAttribs.attribs = buildAttribs(false);
				egl.eglChooseConfig(display, configAttribs.attribs, null, 0, configAttribs.numConfigs);

				if (configAttribs.numConfigs[0] <= 0) {
					return null;
				}
			}

			return configAttribs;
		}

		private int[] buildAttribs(boolean sampleBuffers) {
			// Key/value pairs ended by EGL_NONE, read from the current fields, so the list must be
			// rebuilt after the color sizes change.
			return new int[]{EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize, EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize, EGL10.EGL_SAMPLE_BUFFERS, sampleBuffers ? 1 : 0, EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE};
		}

		/**
		 * Depth and stencil are minimums, while red, green, blue and alpha must be equal. The
		 * first config in EGL's order that passes wins, and null means none passed.
		 */
		private EGLConfig pickConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
				if ((d >= depthSize) && (s >= stencilSize)) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
					if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
						return config;
					}
				}
			}
			return null;
		}

		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
			// A failed query reads as 0, which fails the depth and stencil minimums.
			return egl.eglGetConfigAttrib(display, config, attribute, scratch) ? scratch[0] : 0;
		}
	}
}
