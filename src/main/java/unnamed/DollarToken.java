/*
 * A token that carries one character; isDollar tests whether that character is '$', and the type
 * is passed to BaseToken.
 */
package unnamed;

public final class DollarToken extends BaseToken {
    public static final char DOLLAR_CHAR = '$';

    public final char symbol;

    public DollarToken(int type, char symbol) {
        super(type);
        this.symbol = symbol;
    }

    public char getSymbol() {
        return symbol;
    }

    public boolean isDollar() {
        return symbol == DOLLAR_CHAR;
    }
}
