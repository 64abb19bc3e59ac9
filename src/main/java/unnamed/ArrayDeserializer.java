/*
 * Deserializes a JSON array token into a typed Java array. deserialize handles null and string
 * tokens first, then works out the element class from the declared type. It lets the context parse
 * the elements into a JsonList and passes that list to buildArray. buildArray copies the elements
 * into a new array of that class, converting each one through PrimitiveArrays.cast, building
 * nested lists recursively and mapping a list that contains itself to an array holding itself. The
 * built array and its element class are then stored back on the list.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ArrayDeserializer implements Deserializer{
    /**
     * The class has no instance fields, so one shared object can serve every call.
     */
    public static final ArrayDeserializer INSTANCE = new ArrayDeserializer();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public <T> T deserialize(DeserializerContext  parser, Type type, Object fieldName){
        // This stays Object.class when a type-variable component cannot be resolved to a concrete
        // Class.
        Class<?> componentType = Object.class;
        JsonLexer lexer = parser.getLexer();

        int token = lexer.token();

        // a null value yields a null array
        if (token == JsonLexer.NULL) {
            lexer.nextToken(JsonLexer.COMMA);
            return null;
        }

        // this token is read directly as a byte array
        if (lexer.token() == JsonLexer.LITERAL_STRING) {
            byte[] bytes = lexer.bytesValue();
            lexer.nextToken(JsonLexer.COMMA);
            return (T) bytes;
        }

        if (type instanceof GenericArrayType){
            Type componentTypeObj = ((GenericArrayType)type).getGenericComponentType();

            // A component such as T in T[] is resolved against the type of the object being
            // parsed. The variable's name is looked up among the raw class's type parameters, and
            // the argument at the same index is taken. For a context type Box<String>, where Box
            // declares T, the field type T[] gives String.class. If that argument is not itself a
            // Class, for example List<String>, the component stays Object.
            if (componentTypeObj instanceof TypeVariable){
                TypeVariable<?> typeVar = (TypeVariable<?>) componentTypeObj;
                Type objType = parser.getContext().getType();

                if (objType instanceof ParameterizedType){
                    ParameterizedType objParamType = (ParameterizedType) objType;
                    Type objRawType = objParamType.getRawType();
                    Type actualType = null;
                    if (objRawType instanceof Class){
                        Class<?> objRawClass = (Class<?>) objRawType;
                        TypeVariable<?>[] typeVariables = objRawClass.getTypeParameters();
                        for (int i = 0; i < typeVariables.length; ++i) {
                            TypeVariable<?> item = typeVariables[i];
                            if (item.getName().equals(typeVar.getName())) {
                                actualType = objParamType.getActualTypeArguments()[i];
                            }
                        }
                    }

                    if (actualType instanceof Class) {
                        componentType = (Class<?>) actualType;
                    }
                }
            } else {
                // A parameterized component uses its raw Class; otherwise a plain Class is expected.
                componentType = componentTypeObj instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) componentTypeObj).getRawType()
                        : (Class<?>) componentTypeObj;
            }
            
        } else {
            // A plain array Class is expected here; for String[].class this yields String.class.
            Class<?> clazz = (Class<?>) type;
            componentType = clazz.getComponentType();
        }

        JsonList list = new JsonList();
        // The context fills the list with the parsed elements, using componentType as the element
        // type and passing fieldName along.
        parser.parseArray(componentType, list, fieldName);

        return (T) buildArray(parser, componentType, list);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private <T> T buildArray(DeserializerContext  parser,  Class<?> componentType, JsonList jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        int size = jsonArray.size();

        Object array = Array.newInstance(componentType, size);
        for (int i = 0; i < size; ++i) {
            Object element = jsonArray.get(i);

            // An element that is the list itself marks a self reference. The slot receives the new
            // array, so the cycle is kept in the result.
            if (element == jsonArray) {
                Array.set(array, i, array);
                continue;
            }

            // For array-typed elements, values already of that type are stored as they are; any
            // other value is treated as a list and built by a recursive call.
            if (componentType.isArray()) {
                if (!componentType.isInstance(element)) {
                    element = buildArray(parser,  componentType, (JsonList) element);
                }
                Array.set(array, i, element);
                continue;
            }

            Object obj = null;
            // A nested list that refers back to the outer list gets the new array written into it
            // and is then turned into an Object[] instead of being cast.
            if (element instanceof JsonList) {
                JsonList dataList = (JsonList) element;
                int dataListSize = dataList.size();
                boolean match = false;
                for (int j = 0; j < dataListSize; j++) {
                    if (dataList.get(j) == jsonArray) {
                        dataList.set(i, array);
                        match = true;
                    }
                }
                if (match) {
                    obj = ((JsonList) element).toArray();
                }
            }
            if (obj == null) {
                // All other elements, including nested lists without such a back reference, are
                // converted to componentType using the parser's configuration.
                obj =  PrimitiveArrays.cast (element, componentType, parser.getConfig());
            }
            Array.set(array, i, obj);
        }

        // The list keeps the finished array and its element class, so code holding the list can
        // reach the typed result.
        jsonArray.setRelatedArray(array);
        jsonArray.setComponentType(componentType);
      return (T) array;
    }

    @Override
    public int getTokenType() {
        // Reports the token this deserializer expects, an opening bracket.
        return JsonLexer.LBRACKET;
    }

   
}
