package unnamed;

import java.lang.reflect.Method;

/**
 * Calls a static method of a class named at run time; null when the class or method is missing or
 * the call fails.
 */
public class ReflectUtils {

    public static Object invokeStatic(String className, String methodName, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    return method.invoke(null, args);
                }
            }
        } catch (Throwable t) {
            PushLogger.logError(t);
        }
        return null;
    }
}
