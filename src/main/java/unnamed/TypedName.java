package unnamed;

/**
 * A signature with a name and a type.
 */
public interface TypedName extends BaseSignature {
}
