package unnamed;

/**
 * The class that declares an intercepted method.
 */
public interface ClassDescriptor {
}
