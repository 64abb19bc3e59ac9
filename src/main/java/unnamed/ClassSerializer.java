/*
 * Writes a Class value to JSON as a string holding its fully qualified name from getName, such as
 * java.lang.String.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class ClassSerializer implements Serializer {
    public final static ClassSerializer INSTANCE = new ClassSerializer();

    @Override
    public void write(JSONSerializer out, Object object, Object fieldName, Type fieldType) throws IOException {
        Class<?> clazz = (Class<?>) object;
        out.getWriter().writeString(clazz.getName());
    }
}
