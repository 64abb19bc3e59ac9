/*
 * Immutable wrapper around one string, which is empty by default.
 */
package unnamed;

public final class StringHolder {
    public final String value;

    public StringHolder() {
        this("");
    }

    public StringHolder(final String value) {
        this.value = value;
    }
}
