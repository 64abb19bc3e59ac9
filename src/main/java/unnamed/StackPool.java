/*
 * Exposes a raw Stack through getStack alongside a no-argument release.
 */
package unnamed;

import java.util.Stack;

public interface StackPool {
    void release();

    Stack getStack();
}
