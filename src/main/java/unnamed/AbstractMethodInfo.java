/*
 * Describes a method-like member by its parameter types, exception types and exception names.
 * These are given all at once through the full constructor or, after the name-only constructor,
 * filled lazily from the inherited extractTypes and extractStrings helpers and then cached.
 */
package unnamed;

public abstract class AbstractMethodInfo extends AbstractTypedName implements Invocation {

    public String[] exceptionNames;
    public Class[] exceptionTypes;

    public Class[] parameterTypes;

    public AbstractMethodInfo(int modifiers, String name, Class declaringClass,
                        Class[] parameterTypes, String[] exceptionNames,
                        Class[] exceptionTypes) {
        super(modifiers, name, declaringClass);

        this.parameterTypes = parameterTypes;
        this.exceptionNames = exceptionNames;
        this.exceptionTypes = exceptionTypes;
    }

    public AbstractMethodInfo(String name) {
        super(name);
    }

    @Override
    public Class[] getExceptionTypes() {
        // A null field means not yet filled, and that includes a null passed to the full
        // constructor. The first call extracts with index 5 and stores the result, so later calls
        // return that same array.
        if (exceptionTypes == null) {
            exceptionTypes = extractTypes(5);
        }
        return exceptionTypes;
    }

    @Override
    public String[] getExceptionNames() {
        if (exceptionNames == null) {
            exceptionNames = extractStrings(4);
        }
        return exceptionNames;
    }

    @Override
    public Class[] getParameterTypes() {
        if (parameterTypes == null) {
            parameterTypes = extractTypes(3);
        }
        return parameterTypes;
    }
}
