/*
 * Callback contract for receiving a command code together with its raw byte payload.
 */
package unnamed;

public interface DataListener {
    void onData(int cmd, byte[] data);
}
