/*
 * Exposes a class's ClassInfo, where loading may throw ClassNotFoundException, plus its modifier
 * flags.
 */
package unnamed;

public interface ClassReference {
    public abstract ClassInfo<?> resolveType();
    public abstract ClassInfo<?> loadType() throws ClassNotFoundException;

    public abstract int getModifiers();
}
