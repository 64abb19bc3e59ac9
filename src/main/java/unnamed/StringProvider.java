/*
 * Contract for any object that can give itself as a single string.
 */
package unnamed;

public interface StringProvider {
    /** 文本 */
    public String asString();
}
