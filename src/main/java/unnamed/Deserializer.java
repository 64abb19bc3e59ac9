package unnamed;

import java.lang.reflect.Type;

/**
 * Reads one kind of value from a DeserializerContext. The token code names the token a value of
 * this kind starts with (see JsonLexer); implementations give it under one of the three names.
 */
public interface Deserializer {
    <T> T deserialize(DeserializerContext parser, Type type, Object fieldName);

    default int getFastMatchToken() {
        return getTokenType();
    }

    default int getTokenType() {
        return getTypeCode();
    }

    default int getTypeCode() {
        return JsonLexer.LBRACE;
    }
}
