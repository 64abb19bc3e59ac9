package unnamed;

import android.util.Base64;

/**
 * Splits JSON text into tokens. Token codes: 2 integer, 3 decimal, 4 string, 6 true, 7 false,
 * 8 null, 12 '{', 13 '}', 14 '[', 15 ']', 16 ',', 17 ':', 20 end of input.
 */
public class JsonLexer {
    public static final int LITERAL_INT = 2;
    public static final int LITERAL_FLOAT = 3;
    public static final int LITERAL_STRING = 4;
    public static final int TRUE = 6;
    public static final int FALSE = 7;
    public static final int NULL = 8;
    public static final int LBRACE = 12;
    public static final int RBRACE = 13;
    public static final int LBRACKET = 14;
    public static final int RBRACKET = 15;
    public static final int COMMA = 16;
    public static final int COLON = 17;
    public static final int EOF = 20;

    public final String text;
    public int pos;
    public int token;
    public String stringVal;

    public JsonLexer(String text) {
        this.text = text;
        nextToken();
    }

    public int token() {
        return token;
    }

    /** Moves to the next token; expect names the token the caller hopes for. */
    public void nextToken(int expect) {
        nextToken();
    }

    public void nextToken() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        if (pos >= text.length()) {
            token = EOF;
            return;
        }
        char c = text.charAt(pos);
        switch (c) {
            case '{': pos++; token = LBRACE; return;
            case '}': pos++; token = RBRACE; return;
            case '[': pos++; token = LBRACKET; return;
            case ']': pos++; token = RBRACKET; return;
            case ',': pos++; token = COMMA; return;
            case ':': pos++; token = COLON; return;
            case '"':
            case '\'':
                scanString(c);
                return;
        }
        if (c == '-' || Character.isDigit(c)) {
            scanNumber();
        } else if (text.startsWith("true", pos)) {
            pos += 4; token = TRUE;
        } else if (text.startsWith("false", pos)) {
            pos += 5; token = FALSE;
        } else if (text.startsWith("null", pos)) {
            pos += 4; token = NULL;
        } else {
            throw new IllegalArgumentException("syntax error, pos " + pos);
        }
    }

    private void scanString(char quote) {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (true) {
            if (pos >= text.length()) throw new IllegalArgumentException("unclosed string");
            char c = text.charAt(pos++);
            if (c == quote) break;
            if (c == '\\') {
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        stringVal = sb.toString();
        token = LITERAL_STRING;
    }

    private void scanNumber() {
        int start = pos;
        boolean decimal = false;
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '.' || c == 'e' || c == 'E' || c == '+' || (c == '-' && pos > start)) {
                decimal = true;
            } else if (!Character.isDigit(c)) {
                break;
            }
            pos++;
        }
        stringVal = text.substring(start, pos);
        token = decimal ? LITERAL_FLOAT : LITERAL_INT;
    }

    public String stringVal() {
        return stringVal;
    }

    public int intValue() {
        return Integer.parseInt(stringVal);
    }

    public Number numberValue() {
        if (token == LITERAL_FLOAT) return Double.valueOf(stringVal);
        long value = Long.parseLong(stringVal);
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) return (int) value;
        return value;
    }

    /** A string token holding Base64 text, decoded. */
    public byte[] bytesValue() {
        return Base64.decode(stringVal, Base64.DEFAULT);
    }
}
