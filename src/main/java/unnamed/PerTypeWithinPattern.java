/*
 * Per-clause that wraps its type pattern in a SimpleStringProvider; toString renders it as
 * pertypewithin(<pattern>), and getPattern returns that same provider.
 */
package unnamed;

public class PerTypeWithinPattern extends PerClauseBase implements PatternClause {
    public StringProvider pattern;

    // ---- constructing from a type pattern

    public PerTypeWithinPattern(AspectContext context, String typePattern) {
        super(context);
        this.pattern = new SimpleStringProvider(typePattern);
    }

    @Override
    public String toString() {
        return "pertypewithin(" + pattern.asString() + ")";
    }

    @Override
    public StringProvider getPattern(){
    	return pattern;
    }
}
