/*
 * Second attempt to set the member scroll view to twice the wrap view's line height, using the
 * sizer's shared fields; if the height is still not positive, nothing further happens.
 */
package com.ralreno.oncon.activity;

public class LineHeightRetry implements Runnable {
    private final LineHeightSizer sizer;

    public LineHeightRetry(LineHeightSizer sizer) {
        this.sizer = sizer;
    }

    @Override
    public void run() {
        int lineHeight = sizer.activity.memberWrapView.getLineHeight();
        if (lineHeight > 0) {
            sizer.params.height = lineHeight * 2;
            sizer.view.setLayoutParams(sizer.params);
        }
    }
}
