/*
 * Carries one intercepted call: its method metadata, proxy, target and arguments, plus the
 * Continuation that runs the rest of the call. Name, return type and formatting calls are passed
 * on to the held MethodInfo. proceed() resumes the chain with its own frames. proceed(Object[])
 * first writes new arguments into the frame array, placing them by flag bits that the chain
 * reports through getStackSize. The chain must be set through setChain before either proceed does
 * anything; without it both return null.
 */
package unnamed;

public class MethodInvocationWrapper implements MethodInvocation {
    public Object[] arguments;
    public Continuation chain;
    public Invocation.MethodInfo methodInfo;
    public Object proxy;
    public Object target;

    /**
     * Plain holder of method metadata; format builds "name(params)" text in one of three styles.
     */
    public static class BaseMethodInfo implements Invocation.MethodInfo {
        public String name;
        public ClassDescriptor declaringClass;
        public ReturnTypeDescriptor returnType;
        public int id;

        public BaseMethodInfo(int id, String name, ClassDescriptor declaringClass, ReturnTypeDescriptor returnType) {
            this.name = name;
            this.declaringClass = declaringClass;
            this.returnType = returnType;
            this.id = id;
        }

        public String format(FormatOptions opts) {
            // The declaring-class descriptor is cast to ParameterFormatter to print the parameter
            // list, so it must implement that type, or a ClassCastException is thrown.
            return new StringBuffer().append(opts.formatName(getName())).append("(").append(((ParameterFormatter) getDeclaringClass()).format(opts)).append(")").toString();
        }

        @Override
        public final String formatShort() {
            return format(FormatOptions.SHORT);
        }

        @Override
        public final String formatLong() {
            return format(FormatOptions.LONG);
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public ReturnTypeDescriptor getReturnType() {
            return this.returnType;
        }

        @Override
        public ClassDescriptor getDeclaringClass() {
            return this.declaringClass;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public final String toString() {
            return format(FormatOptions.DEFAULT);
        }
    }


    public static class ExtendedMethodInfo extends BaseMethodInfo implements Invocation.MethodExtended {
        public ExtendedMethodInfo(int id, String name, ClassDescriptor cls, ReturnTypeDescriptor returnType) {
            super(id, name, cls, returnType);
        }
    }


    public MethodInvocationWrapper(Invocation.MethodInfo methodInfo, Object proxy, Object target, Object[] args) {
        this.methodInfo = methodInfo;
        this.proxy = proxy;
        this.target = target;
        this.arguments = args;
    }

    @Override
    public Invocation.MethodInfo getMethodInfo() {
        return this.methodInfo;
    }

    @Override
    public final String formatShort() {
        return this.methodInfo.formatShort();
    }

    @Override
    public final String formatLong() {
        return this.methodInfo.formatLong();
    }

    @Override
    public Object getTarget() {
        return this.target;
    }

    @Override
    public String getName() {
        return this.methodInfo.getName();
    }

    @Override
    public ReturnTypeDescriptor getReturnType() {
        return this.methodInfo.getReturnType();
    }

    @Override
    public ClassDescriptor getDeclaringClass() {
        return this.methodInfo.getDeclaringClass();
    }

    @Override
    public Object getProxy() {
        return this.proxy;
    }

    @Override
    public Object[] getArguments() {
        // A null argument array is replaced once by an empty one, so later calls return an empty
        // copy instead of failing.
        if (this.arguments == null) {
            this.arguments = new Object[0];
        }
        // Callers get a copy, so changing the returned array leaves the stored arguments as they
        // were.
        Object[] nArguments = new Object[this.arguments.length];
        System.arraycopy(this.arguments, 0, nArguments, 0, this.arguments.length);
        return nArguments;
    }

    @Override
    public Object proceed() throws Throwable {
        if (this.chain == null) {
            return null;
        }
        // Resumes the chain with the frames it already holds, passing no new arguments.
        return this.chain.invoke(this.chain.getFrames());
    }

    @Override
    public final String toString() {
        return this.methodInfo.toString();
    }

    @Override
    public void setChain(Continuation continuation) {
        this.chain = continuation;
    }

    @Override
    public Object proceed(Object[] args) throws Throwable {
        if (this.chain == null) {
            return null;
        }
        boolean returnTarget;
        boolean returnProxy;
        boolean hasMixin;
        boolean hasProxy;
        boolean hasTarget;
        // The value is read as a bit set: bit 20 returnTarget, bit 16 returnProxy, bit 12
        // hasMixin, bit 8 hasProxy, bit 4 hasTarget, bit 0 local.
        int stackSize = this.chain.getStackSize();
        if ((1048576 & stackSize) != 0) {
            returnTarget = true;
        } else {
            returnTarget = false;
        }
        if ((65536 & stackSize) != 0) {
            returnProxy = true;
        } else {
            returnProxy = false;
        }
        if ((4096 & stackSize) != 0) {
            hasMixin = true;
        } else {
            hasMixin = false;
        }
        if ((256 & stackSize) != 0) {
            hasProxy = true;
        } else {
            hasProxy = false;
        }
        if ((16 & stackSize) != 0) {
            hasTarget = true;
        } else {
            hasTarget = false;
        }
        boolean local = (1 & stackSize) != 0;
        // New arguments are written into the array that getFrames returns, and that array is then
        // passed to invoke.
        Object[] currentArgs = this.chain.getFrames();
        // position in the frame array where the remaining arguments start
        int offset = (hasMixin ? 1 : 0) + (hasTarget && !returnProxy ? 1 : 0);
        int idx = 1;
        // Traced with bits 12, 8, 4 and 0 set: offset is 2; args[0] goes to slot 0 here, args[1]
        // to slot 1 below, and the loop starts at idx 2, so each args[i] lands in currentArgs[i].
        if (hasMixin && hasProxy) {
            currentArgs[0] = args[0];
        } else {
            idx = 0;
        }
        if (hasTarget && local) {
            if (returnProxy) {
                idx = (hasProxy ? 1 : 0) + 1;
                currentArgs[0] = args[hasProxy ? 1 : 0];
            } else {
                idx = (hasMixin ? 1 : 0) + 1;
                currentArgs[hasMixin ? 1 : 0] = args[hasMixin ? 1 : 0];
            }
        }
        // args must have at least idx entries that are meant for the frames, and currentArgs must
        // be long enough for args.length - idx + offset slots.
        for (int i = idx; i < args.length; i++) {
            currentArgs[(i - idx) + offset] = args[i];
        }
        return this.chain.invoke(currentArgs);
    }
}
