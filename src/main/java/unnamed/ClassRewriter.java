package unnamed;

/**
 * Rewrites class files for the context it was made with. The context carries no rewrite rules
 * yet, so a valid class file comes back as an unchanged copy; anything that is not a class file
 * is rejected.
 */
public class ClassRewriter {
    public final RewriteContext context;

    public ClassRewriter(RewriteContext context) {
        this.context = context;
    }

    public byte[] rewrite(byte[] definition, String className) {
        if (definition == null || definition.length < 10
                || (definition[0] & 0xff) != 0xCA || (definition[1] & 0xff) != 0xFE
                || (definition[2] & 0xff) != 0xBA || (definition[3] & 0xff) != 0xBE) {
            throw new IllegalArgumentException("not a class file: " + className);
        }
        return definition.clone();
    }
}
