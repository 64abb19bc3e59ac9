package unnamed;

/**
 * What class rewriting runs with: the class loader used to look up types.
 */
public class RewriteContext {
    public final ClassLoader loader;

    public RewriteContext(ClassLoader loader) {
        this.loader = loader;
    }
}
