package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A card (service package) of the user's account: its code ("B000" the main one), name and
 * state.
 */
public class CardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public String status;

    public void parse(JSONObject json) {
        code = json.optString("cardCode", json.optString("code"));
        name = json.optString("cardName", json.optString("name"));
        status = json.optString("cardStatus", json.optString("status"));
    }
}
