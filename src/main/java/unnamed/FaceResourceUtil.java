package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.R;

/**
 * Finds the app's resources by name: face pictures (R.drawable fields named like the face
 * file), strings of one R class (new FaceResourceUtil(context, "string")), and texts that may be
 * given as the name of a string resource.
 */
public class FaceResourceUtil {

	public Context context;
	public Class<?> resClass;

	/** type is the R class to look in, e.g. "string". */
	public FaceResourceUtil(Context context, String type) throws ClassNotFoundException {
		this.context = context;
		this.resClass = Class.forName(R.class.getName() + "$" + type);
	}

	/** The id of the resource field name; throws NoSuchFieldException when there is none. */
	public int getResId(String name) throws NoSuchFieldException, IllegalAccessException {
		return resClass.getField(name).getInt(null);
	}

	/** The drawable of a bundled face; throws when there is none. */
	public static int getFaceResId(String name) throws NoSuchFieldException, IllegalAccessException {
		return R.drawable.class.getField(name).getInt(null);
	}

	/** The drawable of a bundled face, or -1 when there is none. */
	public static int getDrawableId(String name) {
		try {
			return getFaceResId(name);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int getResourceId(String name) {
		return getDrawableId(name);
	}

	/** The string resource named key, or "" when the app has none. */
	public static String getText(Context context, String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	public static String getCustomString(Context context, String key) {
		return getText(context, key);
	}

	/** The string resource named text if there is one, else text itself. */
	public static String resolveText(Context context, String text) {
		String resolved = getText(context, text);
		return TextUtils.isEmpty(resolved) ? text : resolved;
	}

	public static String toDisplayText(Context context, String text) {
		return resolveText(context, text);
	}
}
