package unnamed;

/**
 * One intercepted call that can go on to its target.
 */
public interface MethodInvocation {
    Invocation.MethodInfo getMethodInfo();

    String formatShort();

    String formatLong();

    Object getTarget();

    String getName();

    ReturnTypeDescriptor getReturnType();

    ClassDescriptor getDeclaringClass();

    Object getProxy();

    Object[] getArguments();

    Object proceed() throws Throwable;

    Object proceed(Object[] args) throws Throwable;

    void setChain(Continuation continuation);

    default void setContinuation(Continuation continuation) {
        setChain(continuation);
    }
}
