/*
 * Job whose a() builds a packet from the stored message's package name and app id and sends it
 * through the XMPushService. A MessageException is logged and passed to the service through a(10,
 * e); a_5 returns a short text describing the job.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class AppAbsentJob extends XMPushService.j {
    public final XMPushService service;
    public final PushMessage packet;

    public AppAbsentJob(int i, XMPushService xMPushService, PushMessage packetVar) {
        super(i);
        this.service = xMPushService;
        this.packet = packetVar;
    }

    @Override
    public String a_5() {
        return "send app absent message.";
    }

    @Override
    public void a() {
        try {
            PushMessageSender.send(this.service, PushMessageSender.buildPacket(this.packet.getPackageName(), this.packet.getAppId()));
        } catch (MessageException e) {
            PushLogger.logError(e);
            this.service.a(10, e);
        }
    }
}
