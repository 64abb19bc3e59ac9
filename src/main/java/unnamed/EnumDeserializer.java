/*
 * Turns a JSON token into a constant of one enum type. The constructor calls the enum's values()
 * by reflection and indexes every constant by ordinal and by name; any failure becomes a
 * JsonException. deserialize reads the lexer's current token. An integer selects by ordinal, a
 * string by name, and null yields null. Any other value is parsed only so it can be quoted in the
 * error message.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EnumDeserializer implements Deserializer {

    public final Class<?>              enumClass;

    public final Map<Integer, Enum>      ordinalMap = new HashMap<Integer, Enum>();
    public final Map<String, Enum>       nameMap    = new HashMap<String, Enum>();

    @SuppressWarnings("unchecked")
    public EnumDeserializer(Class<?> enumClass){
        this.enumClass = enumClass;

        try {
            Method method = enumClass.getMethod("values");
            // java build-in enums
            Object[] values = (Object[]) method.invoke(null);

            for (Object object : values) {
                Enum e = (Enum) object;
                ordinalMap.put(e.ordinal(), e);
                nameMap.put(e.name(), e);
            }
        } catch (Exception e) {
            throw new JsonException("init enum values error, " + enumClass.getName());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(DeserializerContext parser, Type type, Object fieldName) {
        try {
            JsonLexer lexer = parser.getLexer();
            if (lexer.token() == JsonLexer.LITERAL_INT) {
                int intValue = lexer.intValue();
                lexer.nextToken(JsonLexer.COMMA);

                // Lookup by ordinal: with constants A, B and C, the input 1 gives B, while 3 finds
                // nothing and throws.
                T value = (T) ordinalMap.get(intValue);
                if (value == null) {
                    throw new JsonException("parse enum " + enumClass.getName() + " error, value : "
                                                          + intValue);
                }
                return value;
            } else if (lexer.token() == JsonLexer.LITERAL_STRING) {
                String name = lexer.stringVal();
                lexer.nextToken(JsonLexer.COMMA);

                // An empty string maps to null rather than to an error.
                if (name.length() == 0) {
                    return null;
                } else {
                    T value = (T) nameMap.get(name);
                    // An unknown name makes Enum.valueOf throw IllegalArgumentException, which the
                    // catch below wraps in a JsonException.
                    return (T) Enum.valueOf((Class<Enum>) enumClass, name);
                }
            } else if (lexer.token() == JsonLexer.NULL) {
                lexer.nextToken(JsonLexer.COMMA);
                return null;
            } else {
                Object value = parser.parse();
                throw new JsonException("parse enum " + enumClass.getName() + " error, value : " + value);
            }
        } catch (JsonException e) {
            // A JsonException passes through unchanged, so only other throwables are wrapped.
            throw e;
        } catch (Throwable e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public int getFastMatchToken() {
        return 2;
    }
}
