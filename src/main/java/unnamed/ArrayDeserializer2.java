/*
 * Turns JSON array input into a Java array when the requested type is a GenericArrayType, and
 * hands every other type to the context's parse. For array types the component type is resolved
 * first, with a type variable replaced by its first bound. The context then parses the elements
 * into a list. The list is copied into a primitive array through PrimitiveArrays.cast, or into an
 * object array typed by the component class.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

public class ArrayDeserializer2 implements Deserializer {
    public final static ArrayDeserializer2 INSTANCE = new ArrayDeserializer2();

    @Override
    public int getTypeCode() {
        return JsonLexer.LBRACE;
    }

    @Override
    public <T> T deserialize(DeserializerContext adapter, Type type, Object obj) {
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();

            if (componentType instanceof TypeVariable) {
                TypeVariable<?> typeVar = (TypeVariable<?>) componentType;
                Type[] bounds = typeVar.getBounds();
                // getBounds returns Object for an unbounded variable, so bounds[0] always exists;
                // for T extends Number the elements are parsed as Number.
                componentType = bounds[0];
            }

            List<Object> list = new ArrayList<Object>();
            adapter.parseArray(componentType, list);

            if (componentType instanceof Class) {
                Class componentClass = (Class) componentType;
                // Six primitive component types go to PrimitiveArrays.cast with the matching
                // primitive array class and the context's config.
                if (componentClass == Boolean.TYPE) {
                    return (T) PrimitiveArrays.cast(list, boolean[].class, adapter.getConfig());
                }

                if (componentClass == Short.TYPE) {
                    return (T) PrimitiveArrays.cast(list, short[].class, adapter.getConfig());
                }


                if (componentClass == Integer.TYPE) {
                    return (T) PrimitiveArrays.cast(list, int[].class, adapter.getConfig());
                }

                if (componentClass == Long.TYPE) {
                    return (T) PrimitiveArrays.cast(list, long[].class, adapter.getConfig());
                }

                if (componentClass == Float.TYPE) {
                    return (T) PrimitiveArrays.cast(list, float[].class, adapter.getConfig());
                }

                if (componentClass == Double.TYPE) {
                    return (T) PrimitiveArrays.cast(list, double[].class, adapter.getConfig());
                }

                // Passing a sized array of componentClass makes toArray fill it, so a String
                // component yields String[] rather than Object[].
                Object array = Array.newInstance(componentClass, list.size());
                return (T) list.toArray((Object[]) array);
            }

            // A parameterized component type such as List<String> is not a Class and gives a plain
            // Object[].
            return (T) list.toArray();
        }

        return (T) adapter.parse(obj);
    }
}
