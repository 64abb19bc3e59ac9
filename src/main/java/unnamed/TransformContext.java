package unnamed;

/**
 * State shared while a tree is transformed.
 */
public class TransformContext {
}
