package unnamed;

import java.io.Serializable;

/** Order details of a lucky packet: the request number it was created with and its pay order. */
public class RedPacketExtra implements Serializable {
    public String requestNo;
    public String orderNo;
}
