/*
 * Read-only description of a type: its raw class, bounds and owner.
 */
package unnamed;

import java.lang.reflect.Type;

public interface TypeInfo {
    ClassInfo getRawType();
    Type[] getBounds() throws ClassNotFoundException;
    OwnerInfo getOwnerInfo();
    boolean isExtends();
    boolean isResolved();
}
