/*
 * An Invocation that also exposes a target Class and a reflect Method.
 */
package unnamed;

import java.lang.reflect.Method;

public interface ReflectedMethod extends Invocation {
    Class getTargetClass();

    Method getMethod();
}
