package unnamed;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON text into Java values: objects become maps, arrays lists, numbers Integer, Long or
 * Double. Typed arrays are filled through PrimitiveArrays.cast.
 */
public class DeserializerContext {

    /** The value being read and its declared type. */
    public static class ParseFrame {
        public final Type type;
        public final Object fieldName;

        public ParseFrame(Type type, Object fieldName) {
            this.type = type;
            this.fieldName = fieldName;
        }

        public Type getType() {
            return type;
        }
    }

    public final JsonLexer lexer;
    public ParseFrame context;
    public DateFormat dateFormat;

    public DeserializerContext(String text) {
        this.lexer = new JsonLexer(text);
    }

    public JsonLexer getLexer() {
        return lexer;
    }

    public ParseFrame getContext() {
        return context;
    }

    public void setContext(Type type, Object fieldName) {
        this.context = new ParseFrame(type, fieldName);
    }

    public DeserializerContext getConfig() {
        return this;
    }

    public DateFormat getDateFormat() {
        if (dateFormat == null) dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat;
    }

    public Object parse() {
        return parse(null);
    }

    public Object parse(Object fieldName) {
        switch (lexer.token()) {
            case JsonLexer.LBRACE: {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                lexer.nextToken();
                while (lexer.token() != JsonLexer.RBRACE) {
                    if (lexer.token() != JsonLexer.LITERAL_STRING) throw new IllegalArgumentException("expect field name");
                    String key = lexer.stringVal();
                    lexer.nextToken();
                    if (lexer.token() != JsonLexer.COLON) throw new IllegalArgumentException("expect ':'");
                    lexer.nextToken();
                    map.put(key, parse(key));
                    if (lexer.token() == JsonLexer.COMMA) lexer.nextToken();
                }
                lexer.nextToken();
                return map;
            }
            case JsonLexer.LBRACKET: {
                List<Object> list = new ArrayList<Object>();
                parseArray(null, list, fieldName);
                return list;
            }
            case JsonLexer.LITERAL_STRING: {
                String value = lexer.stringVal();
                lexer.nextToken();
                return value;
            }
            case JsonLexer.LITERAL_INT:
            case JsonLexer.LITERAL_FLOAT: {
                Number value = lexer.numberValue();
                lexer.nextToken();
                return value;
            }
            case JsonLexer.TRUE:
                lexer.nextToken();
                return Boolean.TRUE;
            case JsonLexer.FALSE:
                lexer.nextToken();
                return Boolean.FALSE;
            case JsonLexer.NULL:
                lexer.nextToken();
                return null;
            default:
                throw new IllegalArgumentException("syntax error, token " + lexer.token());
        }
    }

    public void parseArray(Type componentType, Collection list) {
        parseArray(componentType, list, null);
    }

    @SuppressWarnings("unchecked")
    public void parseArray(Type componentType, Collection list, Object fieldName) {
        if (lexer.token() != JsonLexer.LBRACKET) throw new IllegalArgumentException("expect '['");
        lexer.nextToken();
        int index = 0;
        while (lexer.token() != JsonLexer.RBRACKET) {
            Object value = parse(index++);
            if (componentType instanceof Class && componentType != Object.class) {
                value = PrimitiveArrays.cast(value, (Class<?>) componentType, this);
            }
            list.add(value);
            if (lexer.token() == JsonLexer.COMMA) lexer.nextToken();
            else if (lexer.token() != JsonLexer.RBRACKET) throw new IllegalArgumentException("expect ',' or ']'");
        }
        lexer.nextToken();
    }
}
