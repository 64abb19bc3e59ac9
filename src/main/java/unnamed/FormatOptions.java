package unnamed;

import java.lang.reflect.Modifier;

/**
 * How a signature is written out: SHORT uses simple type names and leaves out modifiers and
 * return types, LONG writes everything with full names, DEFAULT sits in between.
 */
public enum FormatOptions {
    SHORT(true, false, false, false),
    LONG(false, true, true, true),
    DEFAULT(true, true, false, true);

    public final boolean shortTypeNames;
    public final boolean includeArgs;
    public final boolean includeThrows;
    public final boolean includeModifiers;
    public final boolean includeReturnType;
    public final boolean showReturnType;
    public final boolean showTypes;

    FormatOptions(boolean shortTypeNames, boolean includeArgs, boolean includeThrows, boolean includeModifiers) {
        this.shortTypeNames = shortTypeNames;
        this.includeArgs = includeArgs;
        this.includeThrows = includeThrows;
        this.includeModifiers = includeModifiers;
        this.includeReturnType = includeModifiers;
        this.showReturnType = includeModifiers;
        this.showTypes = includeModifiers;
    }

    public String formatName(String name) {
        return name;
    }

    public String modifiers(int modifiers) {
        if (!includeModifiers) return "";
        String str = Modifier.toString(modifiers);
        return str.length() == 0 ? "" : str + " ";
    }

    public String formatModifiers(int modifiers) {
        return modifiers(modifiers);
    }

    public String typeName(Class type) {
        return typeName(type, type == null ? "ANONYMOUS" : type.getName(), shortTypeNames);
    }

    public String formatType(Class type) {
        return typeName(type);
    }

    public String formatClass(Class type) {
        return typeName(type);
    }

    /** The declaring type; its own name is used when the class is not known. */
    public String declaringType(Class type, String typeName) {
        return typeName(type, typeName, shortTypeNames);
    }

    public String formatSignature(Class type, String typeName) {
        return declaringType(type, typeName);
    }

    public String formatPair(Class type, String typeName) {
        return declaringType(type, typeName);
    }

    public String formatDeclaringType(Class type, int modifiers) {
        return declaringType(type, type == null ? "ANONYMOUS" : type.getName());
    }

    public void parameters(StringBuffer buf, Class[] types) {
        if (types == null) return;
        if (!includeArgs) {
            buf.append(types.length == 0 ? "()" : "(..)");
            return;
        }
        buf.append("(");
        appendTypes(buf, types);
        buf.append(")");
    }

    public void appendParameterTypes(StringBuffer buf, Class[] types) {
        parameters(buf, types);
    }

    public void exceptions(StringBuffer buf, Class[] types) {
        if (!includeThrows || types == null || types.length == 0) return;
        buf.append(" throws ");
        appendTypes(buf, types);
    }

    public void appendExceptionTypes(StringBuffer buf, Class[] types) {
        exceptions(buf, types);
    }

    private void appendTypes(StringBuffer buf, Class[] types) {
        for (int i = 0; i < types.length; i++) {
            if (i > 0) buf.append(", ");
            buf.append(typeName(types[i]));
        }
    }

    static String typeName(Class type, String typeName, boolean shortName) {
        if (type == null) return "ANONYMOUS";
        if (type.isArray()) {
            return typeName(type.getComponentType(), type.getComponentType().getName(), shortName) + "[]";
        }
        String name = typeName.replace('$', '.');
        if (!shortName) return name;
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(dot + 1);
    }
}
