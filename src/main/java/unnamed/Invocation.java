package unnamed;

/**
 * Signature of code that is called: its parameter and exception types.
 */
public interface Invocation extends BaseSignature {
    Class[] getParameterTypes();

    String[] getExceptionNames();

    Class[] getExceptionTypes();

    /** Static part of an intercepted call. */
    interface MethodInfo {
        String formatShort();

        String formatLong();

        String getName();

        ReturnTypeDescriptor getReturnType();

        ClassDescriptor getDeclaringClass();

        int getId();
    }

    interface MethodExtended extends MethodInfo {
    }
}
