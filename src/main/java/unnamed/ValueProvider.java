/*
 * Declares one method that supplies a TreeTransformer each time it is called.
 */
package unnamed;

public interface ValueProvider {
    TreeTransformer provide();
}
