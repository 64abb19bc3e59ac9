/*
 * Callback receiving a comment submission's id, result, and the mentioned number and name.
 */
package unnamed;

public interface OnCommentSubmitListener {
    public void onResult(String id, String result, String atNumber, String atName);
}
