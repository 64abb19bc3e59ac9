package unnamed;

/**
 * The return type of an intercepted method.
 */
public interface ReturnTypeDescriptor {
}
