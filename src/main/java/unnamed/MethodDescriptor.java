package unnamed;

import java.lang.reflect.Method;

public interface MethodDescriptor extends Invocation {
    String toDescription(FormatOptions options);

    Class getReturnType();

    Method getMethod();
}
