package unnamed;

/** Booleans as the "1"/"0" flags of the conference texts. */
public class BoolFormat {
	public static String toFlag(boolean b) {
		return b ? "1" : "0";
	}
}
