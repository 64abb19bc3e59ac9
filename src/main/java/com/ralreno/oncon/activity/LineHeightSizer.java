/*
 * Sets the member scroll view's height to two line heights of the activity's wrap view, reusing
 * the scroll view's own layout params. If the wrap view has no positive line height yet, it
 * schedules one LineHeightRetry 200 ms later.
 */
package com.ralreno.oncon.activity;

import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class LineHeightSizer implements Runnable {
    final SMSInviteActivity activity;
    final RelativeLayout.LayoutParams params;
    final ScrollView view;

    public LineHeightSizer(SMSInviteActivity activity,
                    RelativeLayout.LayoutParams params, ScrollView view) {
        this.activity = activity;
        this.params = params;
        this.view = view;
    }

    @Override
    public void run() {
        int lineHeight = activity.memberWrapView.getLineHeight();
        if (lineHeight > 0) {
            params.height = lineHeight * 2;
            view.setLayoutParams(params);
        } else {
            new Handler().postDelayed(new LineHeightRetry(this), 200);
        }
    }
}
