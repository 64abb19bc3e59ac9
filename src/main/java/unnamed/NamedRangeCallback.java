/*
 * Callback interface with one method that receives a NamedRange result.
 */
package unnamed;

public interface NamedRangeCallback {
    void onResult(NamedRange namedRange);
}
