/*
 * Single-action interface whose implementers do their work in execute().
 */
package unnamed;

public interface Syncable {
    void execute();
}
