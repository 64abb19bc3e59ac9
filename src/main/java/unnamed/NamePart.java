package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * One prepared part of an address, such as a nickname.
 */
public abstract class NamePart implements CharSequence, java.io.Serializable {
    public final String part;

    public NamePart(String part) {
        this.part = part;
    }

    /** A part must not be empty nor longer than 1023 bytes in UTF-8. */
    public static void validate(String part) throws ChatException {
        if (part == null || part.length() == 0) {
            throw new ChatException(part, "Argument can't be the empty string");
        }
        try {
            if (part.getBytes("UTF-8").length > 1023) {
                throw new ChatException(part, "Given string is longer then 1023 bytes");
            }
        } catch (UnsupportedEncodingException e) {
            throw new ChatException(part, e);
        }
    }

    @Override
    public int length() {
        return part.length();
    }

    @Override
    public char charAt(int index) {
        return part.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return part.subSequence(start, end);
    }

    @Override
    public String toString() {
        return part;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamePart && part.equals(((NamePart) other).part);
    }

    @Override
    public int hashCode() {
        return part.hashCode();
    }
}
