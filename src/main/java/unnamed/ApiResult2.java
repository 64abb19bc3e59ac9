/*
 * Read-only view of an API response: body, metadata, message and error flag.
 */
package unnamed;

public interface ApiResult2 {
    ClassInfo getBody();
    TypeDescriptor getMeta();
    String getMessage();
    boolean isError();
}
