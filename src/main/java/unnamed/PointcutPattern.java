package unnamed;

/**
 * A pointcut expression kept as the text it was written in, e.g. "execution(* *(..))".
 */
public class PointcutPattern implements TypeDescriptor {

    public final String pattern;

    public PointcutPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String asString() {
        return pattern;
    }

    @Override
    public String toString() {
        return pattern;
    }
}
