package unnamed;

/**
 * Something described by a name.
 */
public interface PropertyDescriptor {
    String getName();
}
