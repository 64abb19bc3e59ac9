package unnamed;

import java.lang.reflect.Constructor;

/**
 * Provides a constructor object.
 */
public interface ConstructorProvider extends BaseSignature {
    /**
     * Returns the constructor object corresponding to this interface.
     *
     * @return the constructor object corresponding to this interface
     */
    Constructor getConstructor();
}
