/*
 * Reads Android system properties through reflection on android.os.SystemProperties and returns
 * the caller's default when anything fails. Each typed getter looks up its Method on first use and
 * keeps it in a static field for later calls. On any exception, such as a missing class, it logs
 * the error and falls back to def.
 */
package unnamed;

import com.ralreno.core.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesCompat {

	public static final String TAG = "SystemPropertiesInvoke";

	public static Method booleanMethod;
	public static Method longMethod;
	private static Method intMethod;

	public static long getLongProperty(String key, long def) {
		try {
			if (longMethod == null) {
				Class<?> c = Class.forName("android.os.SystemProperties");
				longMethod = c.getMethod("getLong", String.class, long.class);
			}
			// def is also passed to getLong as its default value.
			return (Long) longMethod.invoke(null, key, def);
		} catch (Exception e) {
			Log.logError(TAG, "Platform error: " + e.toString());
		}
		return def;
	}

	public static boolean getBooleanProperty(String key, boolean def) {
		try {
			if (booleanMethod == null) {
				Class<?> c = Class.forName("android.os.SystemProperties");
				booleanMethod = c.getMethod("getBoolean", String.class, boolean.class);
			}
			return (Boolean) booleanMethod.invoke(null, key, def);
		} catch (Exception e) {
			Log.logError(TAG, "Platform error: " + e.toString());
		}
		return def;
	}

	public static int getIntProperty(String key, int def) {
		try {
			if (intMethod == null) {
				Class<?> c = Class.forName("android.os.SystemProperties");
				intMethod = c.getMethod("getInt", String.class, int.class);
			}
			return (Integer) intMethod.invoke(null, key, def);
		} catch (Exception e) {
			Log.logError(TAG, "Platform error: " + e.toString());
		}
		return def;
	}

}
