package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat room of a room type: its id and name.
 */
public class RoomItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String roomId;
    public String roomName;

    public void parseFromJson(JSONObject json) {
        roomId = json.optString("roomId");
        roomName = json.optString("roomName");
    }
}
