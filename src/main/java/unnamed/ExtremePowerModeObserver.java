/*
 * Content observer that, on each change, asks XMPushService.a_10 whether extreme power mode is on
 * and logs the answer. When it is on, it passes service.new g(23, null) to service.a; otherwise it
 * calls service.a(true).
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.xiaomi.push.service.XMPushService;

public class ExtremePowerModeObserver extends ContentObserver {
    public final XMPushService service;

    public ExtremePowerModeObserver(XMPushService xMPushService, Handler handler) {
        super(handler);
        this.service = xMPushService;
    }

    @Override
    public void onChange(boolean z) {
        super.onChange(z);
        boolean extremePowerMode = XMPushService.a_10(this.service);
        PushLogger.log("ExtremePowerMode:" + extremePowerMode);
        if (extremePowerMode) {
            XMPushService xMPushService = this.service;
            xMPushService.a(xMPushService.new g(23, null));
            return;
        }
        this.service.a(true);
    }
}
