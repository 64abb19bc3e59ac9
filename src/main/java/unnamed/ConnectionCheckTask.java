/*
 * On each timer tick, calls the service's static a_9 hook, and once PushTimer reports no tasks
 * left, passes a new g built with 12 and null to the service's a method.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class ConnectionCheckTask implements PushTimer.Listener {

    public final XMPushService service;

    public ConnectionCheckTask(XMPushService xMPushService) {
        this.service = xMPushService;
    }

    @Override
    public void onTick() {
        XMPushService.a_9(this.service);
        if (PushTimer.getInstance().getTaskCount() <= 0) {
            this.service.a(this.service.new g(12, null));
        }
    }
}
