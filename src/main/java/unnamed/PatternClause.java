package unnamed;

public interface PatternClause extends Provider {
    StringProvider getPattern();
}
