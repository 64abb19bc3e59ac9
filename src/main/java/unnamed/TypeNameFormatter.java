package unnamed;

/**
 * Writes type names, simple or fully qualified.
 */
public class TypeNameFormatter {
    public final boolean shortTypeNames;

    public TypeNameFormatter(boolean shortTypeNames) {
        this.shortTypeNames = shortTypeNames;
    }

    public String typeName(Class type) {
        return FormatOptions.typeName(type, type == null ? "ANONYMOUS" : type.getName(), shortTypeNames);
    }
}
