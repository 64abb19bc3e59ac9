/*
 * Captures a generic type at runtime. An anonymous subclass fixes T in its superclass signature,
 * and the constructor reads it back into type for getType.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Represents a generic type {@code T}, read from the type argument of an
 * anonymous subclass at runtime.
 * 
 * For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous inner class:
 * 
 * {@code new TypeToken2<List<String>>() {}}
 */
public class TypeToken2<T> {
    public final Type type;

    /**
     * 构造方法
     */
    public TypeToken2() {
        // Works only from a direct anonymous subclass: a plain new TypeToken2<...>() has Object as
        // its superclass, so the cast throws ClassCastException.
        this.type=((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public static final Type STRING_LIST_TYPE=new TypeToken2<List<String>>(){}.getType();

    /**
     * Returns the represented type.
     */
    public Type getType() {
        return type;
    }
}
