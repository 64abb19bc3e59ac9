package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Puts a parsed value into one field of an object.
 */
public abstract class ObjectSetter {
    public final Class<?> clazz;
    public final Field field;

    public ObjectSetter(Class<?> clazz, Field field) {
        this.clazz = clazz;
        this.field = field;
    }

    public void addValue(Object instance, Object value) {
        try {
            field.setAccessible(true);
            field.set(instance, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("set property error, " + field.getName(), e);
        }
    }

    public abstract void populate(DeserializerContext context, Object value, Type objectType, Map<String, Object> values);
}
