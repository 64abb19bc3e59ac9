package unnamed;

import java.util.Map;

/**
 * A notification from the client to the push server: its id, app, type name and extra values.
 */
public class NotificationMessage {
    public String id;
    public String appId;
    public String typeName;
    public Map<String, String> extra;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setType(String typeName) {
        this.typeName = typeName;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
