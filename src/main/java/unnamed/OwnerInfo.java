package unnamed;

/**
 * The type that declares a type variable or nested type.
 */
public interface OwnerInfo {
}
