package unnamed;

import java.lang.reflect.Type;

/**
 * Parses the next value and hands it to the four-argument deserialize to convert.
 */
public abstract class BaseDeserializer {

    public <T> T deserialize(DeserializerContext parser, Type clazz, Object fieldName) {
        Object val = parser.parse(fieldName);
        return deserialize(parser, clazz, fieldName, val);
    }

    public abstract <T> T deserialize(DeserializerContext parser, Type clazz, Object fieldName, Object val);
}
