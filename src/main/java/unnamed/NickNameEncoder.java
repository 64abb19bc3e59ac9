/*
 * Wraps a nickname string. parse normalises it with NamePrep and validates it, and the two helpers
 * turn a failure into null or an IllegalArgumentException.
 */
package unnamed;

public class NickNameEncoder extends NamePart {

	public static final long serialVersionUID = 1L;
	/**
	 * Built directly, so it skips parse's preparation and validation.
	 */
	public static final NickNameEncoder EMPTY = new NickNameEncoder("");

	public NickNameEncoder(String aName) {
		super(aName);
	}

	public static NickNameEncoder parseOrNull(CharSequence aName) {
		try {
			return parse(aName.toString());
		} catch (ChatException e) {
			return null;
		}
	}

	public static NickNameEncoder parseOrThrow(CharSequence aName) {
		try {
			return parse(aName.toString());
		} catch (ChatException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static NickNameEncoder parse(String s) throws ChatException {
		s = NamePrep.prepare(s);
		NamePart.validate(s);
		return new NickNameEncoder(s);
	}
}
