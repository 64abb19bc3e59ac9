package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message as it travels: the action it carries, the package and app it is for, and, for a
 * message shown to the user, its content and the topic, alias or account it was sent to.
 */
public class PushMessage {
    public ItemEvent event;
    public String packageName;
    public String appId;
    public String messageId;
    public String content;
    public String topic;
    public String alias;
    public String userAccount;
    public Map<String, String> extra = new HashMap<>();

    public ItemEvent getEvent() {
        return event;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
