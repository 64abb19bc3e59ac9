package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed request a web page sends to be allowed the jsapi functions it lists.
 */
public class JsCheckTicketData {
    public String agentId;
    public String corpId;
    public long timeStamp;
    public String nonceStr;
    public String signature;
    public List<String> jsApiList = new ArrayList<>();
    public String url;
}
