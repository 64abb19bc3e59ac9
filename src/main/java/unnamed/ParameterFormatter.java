package unnamed;

import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

/**
 * Base of a signature built either from its parts or from one encoded string whose fields are
 * separated by '-': field 0 the modifiers in hex, 1 the name, 2 the declaring type, later fields
 * types or names (lists separated by ':'). Fields are decoded when first asked for.
 */
public abstract class ParameterFormatter implements BaseSignature {
    static final char SEP = '-';

    public int modifiers = -1;
    public String name;
    public String declaringTypeName;
    public Class declaringType;
    public String stringRep;
    public ClassLoader lookupClassLoader;

    public ParameterFormatter(int modifiers, String name, Class declaringType) {
        this.modifiers = modifiers;
        this.name = name;
        this.declaringType = declaringType;
    }

    public ParameterFormatter(String stringRep) {
        this.stringRep = stringRep;
    }

    public String format(FormatOptions options) {
        return new StringBuffer().append(options.modifiers(getModifiers()))
                .append(options.declaringType(getDeclaringClass(), getDeclaringClassName()))
                .append(".").append(options.formatName(getName())).toString();
    }

    @Override
    public String toString() {
        return format(FormatOptions.DEFAULT);
    }

    public int getModifiers() {
        if (modifiers == -1) modifiers = intAt(0);
        return modifiers;
    }

    public boolean isStatic() {
        return Modifier.isStatic(getModifiers());
    }

    public String getName() {
        if (name == null) name = stringAt(1);
        return name;
    }

    public Class getDeclaringClass() {
        if (declaringType == null) declaringType = typeAt(2);
        return declaringType;
    }

    public String getDeclaringClassName() {
        if (declaringTypeName == null) declaringTypeName = getDeclaringClass().getName();
        return declaringTypeName;
    }

    public String getIndex() {
        return getDeclaringClassName();
    }

    public void setLookupClassLoader(ClassLoader loader) {
        this.lookupClassLoader = loader;
    }

    ClassLoader getLookupClassLoader() {
        if (lookupClassLoader == null) lookupClassLoader = getClass().getClassLoader();
        return lookupClassLoader;
    }

    public String stringAt(int n) {
        int startIndex = 0;
        int endIndex = stringRep.indexOf(SEP);
        while (n-- > 0) {
            startIndex = endIndex + 1;
            endIndex = stringRep.indexOf(SEP, startIndex);
        }
        if (endIndex == -1) endIndex = stringRep.length();
        return stringRep.substring(startIndex, endIndex);
    }

    public int intAt(int n) {
        return Integer.parseInt(stringAt(n), 16);
    }

    public String[] extractStrings(int n) {
        StringTokenizer st = new StringTokenizer(stringAt(n), ":");
        String[] ret = new String[st.countTokens()];
        for (int i = 0; i < ret.length; i++) ret[i] = st.nextToken();
        return ret;
    }

    public Class typeAt(int n) {
        return makeClass(stringAt(n), getLookupClassLoader());
    }

    public Class resolveClass(int n) {
        return typeAt(n);
    }

    public Class classAtDepth(int n) {
        return typeAt(n);
    }

    public Class[] extractTypes(int n) {
        String[] names = extractStrings(n);
        Class[] ret = new Class[names.length];
        for (int i = 0; i < names.length; i++) ret[i] = makeClass(names[i], getLookupClassLoader());
        return ret;
    }

    static Class makeClass(String s, ClassLoader loader) {
        if (s.equals("*")) return null;
        if (s.equals("boolean")) return boolean.class;
        if (s.equals("byte")) return byte.class;
        if (s.equals("char")) return char.class;
        if (s.equals("short")) return short.class;
        if (s.equals("int")) return int.class;
        if (s.equals("long")) return long.class;
        if (s.equals("float")) return float.class;
        if (s.equals("double")) return double.class;
        if (s.equals("void")) return void.class;
        try {
            return Class.forName(s, false, loader);
        } catch (ClassNotFoundException e) {
            return ClassNotFoundException.class;
        }
    }
}
