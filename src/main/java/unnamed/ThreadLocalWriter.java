/*
 * Lets subclasses write fields from writeObject through thread-locals set by writeWith. writeField
 * prefixes each field with the current separator, then switches to a comma: starting with '{', the
 * first field gets '{' and later ones get ','.
 */
package unnamed;

public abstract class ThreadLocalWriter implements ObjectWriter {

    public static final ThreadLocal<SerializeWriter> currentWriter = new ThreadLocal<SerializeWriter>();
    public static final ThreadLocal<Character> currentSeparator = new ThreadLocal<Character>();

    public static final Character COMMA = ',';

    public final char writeWith(final SerializeWriter writer, final Object entity, char separator) {
        currentWriter.set(writer);
        currentSeparator.set(separator);
        writeObject(entity);
        currentWriter.set(null);
        // Returns ',' if any field was written; otherwise it returns the separator passed in.
        return currentSeparator.get();
    }

    public final void writeField(final String name, Object value) {
        SerializeWriter writer = currentWriter.get();
        char separator = currentSeparator.get();
        writer.writeFieldValue(separator, name, value);
        if (separator != COMMA) {
            currentSeparator.set(COMMA);
        }
    }

    public abstract void writeObject(Object entity);
}
