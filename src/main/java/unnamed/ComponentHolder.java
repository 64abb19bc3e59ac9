/*
 * A Provider that also exposes a TypeDescriptor through getDelegate.
 */
package unnamed;

public interface ComponentHolder extends Provider {

  TypeDescriptor getDelegate();

}
