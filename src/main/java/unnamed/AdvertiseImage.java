package unnamed;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A picture of a post, profile or ad, with its addresses in several sizes.
 */
public class AdvertiseImage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String imageId;
    public String imageUrl;
    public String thumbUrl;
    public String bigUrl;
    public String path;
    public String small;
    public String mid;
    public String src;
    public int width;
    public int height;

    /** Fills the picture from a photo entry of the server (small, mid and src sizes). */
    public void parseFromJson(JSONObject json) {
        small = json.optString("small", "");
        mid = json.optString("mid", "");
        src = json.optString("src", "");
        url = json.optString("url", src);
        imageUrl = json.optString("imageUrl", url);
        thumbUrl = json.optString("thumbUrl", small);
        bigUrl = json.optString("bigUrl", src);
        width = json.optInt("width", 0);
        height = json.optInt("height", 0);
    }
}
