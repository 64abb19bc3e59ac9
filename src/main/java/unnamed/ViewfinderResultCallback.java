/*
 * ZXing callback that passes each possible result point found while decoding, unchanged, to the
 * ViewfinderView it was built with through addPossibleResultPoint.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.ralreno.oncon.barcode.core.ViewfinderView;

public final class ViewfinderResultCallback implements ResultPointCallback {
    public final ViewfinderView viewfinder;

    public ViewfinderResultCallback(ViewfinderView viewfinderView) {
        this.viewfinder = viewfinderView;
    }

    @Override // com.google.zxing.ResultPointCallback
    public void foundPossibleResultPoint(ResultPoint resultPoint) {
        this.viewfinder.addPossibleResultPoint(resultPoint);
    }
}
