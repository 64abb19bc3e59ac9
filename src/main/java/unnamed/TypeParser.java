/*
 * Turns textual type names such as "java.util.List<T>" into java.lang.reflect.Type objects,
 * loading classes through the context class's loader without initializing them. parseType handles
 * one name, parseParameterizedType builds a ParameterizedType for a name with angle brackets, and
 * parseTypes splits a comma list. Through these calls a type argument is parsed the same way as
 * the outer name. A name that is not a loadable class is matched against the context class's type
 * variables.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.StringTokenizer;

public class TypeParser {

    public static Type[] parseTypes(String typeString, final Class context) throws ClassNotFoundException {
        // An empty string has no tokens and yields an empty array.
        StringTokenizer st = new StringTokenizer(typeString, ",");
        Type[] types = new Type[st.countTokens()];
        for (int index = 0; st.hasMoreTokens(); index++) {
            types[index] = parseType(st.nextToken().trim(), context);
        }
        return types;
    }

    public static Type parseParameterizedType(String fullisteriziedType, final Class context) throws ClassNotFoundException {
        int index = fullisteriziedType.indexOf('<');
        // 只查找类，不触发类的初始化
        final Class rawType = Class.forName(fullisteriziedType.substring(0, index), false, context.getClassLoader());
        // The arguments are the text between the first '<' and the last '>': for
        // "java.util.List<T>" that is "T".
        final Type[] typeArguments = parseTypes(fullisteriziedType.substring(index + 1, fullisteriziedType.lastIndexOf('>')), context);
        Type t = new ParameterizedType() {

            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            public Type getOwnerType() {
                // The owner is the raw class's enclosing class, or null for a top-level class.
                return rawType.getEnclosingClass();
            }

            public Type getRawType() {
                return rawType;
            }
        };
        return t;
    }

    public static Type parseType(String fullisteriziedType, final Class context) throws ClassNotFoundException {
        try {
            if (fullisteriziedType.indexOf("<") == -1) {
                return ClassUtil.toType(Class.forName(fullisteriziedType, false, context.getClassLoader()));
            } else {
                return parseParameterizedType(fullisteriziedType, context);
            }
        } catch (ClassNotFoundException ex) {
            // 不是类名时，按上下文类的类型参数名查找
            TypeVariable[] arr = context.getTypeParameters();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].getName().equals(fullisteriziedType)) {
                    return arr[i];
                }
            }
            throw new ClassNotFoundException(fullisteriziedType);
        }
    }
}
