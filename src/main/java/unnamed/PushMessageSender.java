package unnamed;

import com.xiaomi.push.service.XMPushService;

import org.json.JSONObject;

/**
 * Builds the push messages the client sends and hands them to the push service.
 */
public class PushMessageSender {

    public static final String TYPE_APP_ABSENT = "app_absent";

    /** A message carrying the notification for the package and app. */
    public static PushMessage buildContainer(String packageName, String appId, NotificationMessage message, ItemEvent event) {
        PushMessage container = new PushMessage();
        container.event = event;
        container.packageName = packageName;
        container.appId = appId;
        container.messageId = message.id;
        JSONObject content = new JSONObject();
        try {
            content.put("type", message.typeName);
            if (message.extra != null) {
                content.put("extra", new JSONObject(message.extra));
            }
        } catch (org.json.JSONException ignored) {
        }
        container.content = content.toString();
        return container;
    }

    /** The notice that the app of the package is no longer installed. */
    public static PushMessage buildPacket(String packageName, String appId) {
        NotificationMessage message = new NotificationMessage();
        message.setId(MessageIdGenerator.nextId());
        message.setAppId(appId);
        message.setType(TYPE_APP_ABSENT);
        return buildContainer(packageName, appId, message, ItemEvent.Notification);
    }

    public static void send(XMPushService service, PushMessage packet) throws MessageException {
        byte[] bytes = MessageSerializer.serialize(packet);
        if (bytes == null) {
            throw new MessageException("cannot serialize message " + packet.messageId);
        }
        service.a(packet.packageName, bytes, true);
    }
}
