/*
 * Throttled job that combines four device identifiers into one string and compares it with the
 * value saved under MSAID/msaid. When the string is non-empty and different, it saves the new
 * value, builds a ClientInfoUpdate notification carrying the ids as extras, and hands the
 * serialized message to the push service.
 */
package unnamed;

import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import java.util.HashMap;

public class ClientInfoUpdateJob extends SyncManager.ThrottledTask {

  public final XMPushService service;

  public final ClientConfig clientConfig;

  public ClientInfoUpdateJob(final String key, final long interval, final XMPushService service, final ClientConfig clientConfig) {
    super(key, interval);
    this.service = service;
    this.clientConfig = clientConfig;
  }

  @Override
  public void execute(SyncManager manager) {
    MsaIdProvider info = MsaIdProvider.getInstance(service);
    String storedId = manager.getStoredValue("MSAID", "msaid");
    // The parts are joined in a fixed order (oaid, vaid, aaid, udid), so a change in any one part
    // changes the whole string.
    final String id = info.getOaid() + info.getVaid() + info.getAaid() + info.getUdid();
    // only report when the combined id changed since the last run
    if (!TextUtils.isEmpty(id) && !TextUtils.equals(storedId, id)) {
      // The new value is saved before the message is built, so later runs compare against it.
      manager.putStoredValue("MSAID", "msaid", id);
      final NotificationMessage message = new NotificationMessage();
      message.setAppId(clientConfig.appId);
      message.setType(NotificationType.ClientInfoUpdate.value);
      message.setId(MessageIdGenerator.nextId());
      message.setExtra(new HashMap<String, String>());
      // putIds fills the extras map that was set on the line above, so that map must exist first.
      info.putIds(message.getExtra());
      final byte[] bytes = MessageSerializer.serialize(
          PushMessageSender.buildContainer(service.getPackageName(), clientConfig.appId, message, ItemEvent.Notification));
      service.a(service.getPackageName(), bytes, true);
    }
  }
}
