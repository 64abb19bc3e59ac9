package unnamed;

import java.util.HashMap;

/**
 * The content of an extension message of type 49 (a forwarded H5 page): what to open and how to
 * show it. Each field is read from the key of the same name.
 */
public class ExtMessagePayload {

    public String type;
    public String url;
    public String params;
    public String title;
    public String summary;
    public String imageUrl;

    public ExtMessagePayload(HashMap<String, String> map) {
        type = map.get("type");
        url = map.get("url");
        params = map.get("params");
        title = map.get("title");
        summary = map.get("summary");
        imageUrl = map.get("imageUrl");
    }
}
