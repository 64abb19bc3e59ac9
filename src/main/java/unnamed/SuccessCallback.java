/*
 * Callback that receives the result of an operation that succeeded.
 */
package unnamed;

public interface SuccessCallback<T> {
    /**
     * 成功回调
     */
    void onSuccess(T data);
}
