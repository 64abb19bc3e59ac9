/*
 * Reflection view of an executable's generic and parameter types.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ExecutableInfo extends ClassReference {
    Type[] getGenericTypes();

    ClassInfo<?>[] getParameterTypes();

    ClassInfo<?>[] getParameterClasses();
}
