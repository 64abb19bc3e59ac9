/*
 * Callback invoked on progress; the call carries no amount or value.
 */
package unnamed;

public interface ProgressListener2 {

    public void onProgress();
}
