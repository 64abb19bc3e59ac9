/*
 * Holds account status strings, client identifiers and a list of card entries read from a JSON
 * object. parseFrom sets each string field to an empty string when its key is absent and rebuilds
 * the card list from "cardList", after which findMainCard can look up the card coded "B000".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatus {

    public String userStatus;

    public String custStatus;

    public String opStatus;

    public String clientId;

    public String orgClientId;

    public List<CardInfo> cards = new ArrayList<>();

    public void parseFrom(JSONObject json) throws JSONException {
        this.userStatus = json.has("userStatus") ? json.getString("userStatus") : "";
        this.custStatus = json.has("custStatus") ? json.getString("custStatus") : "";
        this.opStatus = json.has("opStatus") ? json.getString("opStatus") : "";
        this.clientId = json.has("clientId") ? json.getString("clientId") : "";
        this.orgClientId = json.has("orgClientId") ? json.getString("orgClientId") : "";
        // Cleared before reading so a second parse replaces the cards instead of appending; a
        // missing or empty "cardList" leaves the list empty.
        this.cards.clear();
        JSONArray array = json.has("cardList") ? json.getJSONArray("cardList") : null;
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                CardInfo cardInfo = new CardInfo();
                cardInfo.parse(array.getJSONObject(i));
                this.cards.add(cardInfo);
            }
        }
    }

    /**
     * Returns the first card whose code equals "B000" ignoring case, or null when the list is
     * empty or nothing matches.
     */
    public CardInfo  findMainCard(){
        if(cards.size() == 0){
            return null;
        }

        for (CardInfo card : cards) {
            if("B000".equalsIgnoreCase(card.code)){
                return card;
            }
        }

        return  null;
    }

}
