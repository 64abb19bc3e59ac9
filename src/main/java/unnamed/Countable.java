/*
 * Declares one accessor, getCount, for types that report an int count.
 */
package unnamed;

public interface Countable {

    int getCount();
    
}
