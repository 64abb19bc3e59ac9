package unnamed;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

/**
 * Converts a parsed JSON value to a wanted class: numbers, booleans, strings, dates and arrays
 * (from lists).
 */
public class PrimitiveArrays {

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj, Class<T> clazz, DeserializerContext config) {
        if (obj == null) return null;
        if (clazz.isInstance(obj)) return (T) obj;
        if (clazz.isArray() && obj instanceof Collection) {
            Collection<?> items = (Collection<?>) obj;
            Class<?> componentType = clazz.getComponentType();
            Object array = Array.newInstance(componentType, items.size());
            int i = 0;
            for (Object item : items) {
                Array.set(array, i++, cast(item, componentType, config));
            }
            return (T) array;
        }
        if (clazz == String.class) return (T) obj.toString();
        if (clazz == int.class || clazz == Integer.class) return (T) Integer.valueOf(toNumber(obj).intValue());
        if (clazz == long.class || clazz == Long.class) return (T) Long.valueOf(toNumber(obj).longValue());
        if (clazz == short.class || clazz == Short.class) return (T) Short.valueOf(toNumber(obj).shortValue());
        if (clazz == byte.class || clazz == Byte.class) return (T) Byte.valueOf(toNumber(obj).byteValue());
        if (clazz == float.class || clazz == Float.class) return (T) Float.valueOf(toNumber(obj).floatValue());
        if (clazz == double.class || clazz == Double.class) return (T) Double.valueOf(toNumber(obj).doubleValue());
        if (clazz == boolean.class || clazz == Boolean.class) {
            if (obj instanceof Number) return (T) Boolean.valueOf(((Number) obj).intValue() == 1);
            return (T) Boolean.valueOf(obj.toString());
        }
        if (clazz == char.class || clazz == Character.class) {
            String s = obj.toString();
            if (s.length() == 1) return (T) Character.valueOf(s.charAt(0));
        }
        if (clazz == Date.class) {
            if (obj instanceof Number) return (T) new Date(((Number) obj).longValue());
            try {
                return (T) config.getDateFormat().parse(obj.toString());
            } catch (ParseException e) {
                return (T) new Date(Long.parseLong(obj.toString()));
            }
        }
        throw new IllegalArgumentException("can not cast to : " + clazz.getName());
    }

    private static Number toNumber(Object obj) {
        if (obj instanceof Number) return (Number) obj;
        String s = obj.toString().trim();
        if (s.indexOf('.') != -1 || s.indexOf('e') != -1 || s.indexOf('E') != -1) return Double.valueOf(s);
        return Long.valueOf(s);
    }
}
