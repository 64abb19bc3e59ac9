package unnamed;

import java.lang.reflect.Type;

public class ClassUtil {
    /** A Class is its own Type. */
    public static Type toType(Class<?> clazz) {
        return clazz;
    }
}
