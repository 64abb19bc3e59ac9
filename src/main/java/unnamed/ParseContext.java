/*
 * Mutable holder of parser state with only public fields: a char buffer with position and mark,
 * stack, positions and lengths arrays with a depth, values with a count, and grammar tables with
 * their counts.
 */
package unnamed;

public class ParseContext {

    public char[] buffer;

    public int position;

    public int mark;

    public Object[] stack;

    public int[] positions;

    public int[] lengths;

    public int depth;

    public Object[] values;
    public int valueCount;

    public String source;

    public String sourceName;

    public ParseTable start;

    public ParseSymbol[] symbols;

    public int symbolCount;

    public ParseSymbol[] nonTerminals;

    public ParseSymbol[] terminals;

    public int index;

    public ParseRule[] rules;

    public int ruleCount;

    public int state;
}
