package unnamed;

/** Conference values as stored: trimmed, null as "". */
public class TextHelper {
	public static String normalize(String value) {
		return value == null ? "" : value.trim();
	}
}
