package unnamed;

import java.io.Serializable;

/**
 * One member's share of a lucky packet.
 */
public class ReceivedPacket implements Serializable {
    public String userId;
    public String bindNumber;
    public String amount;
    public String payTime;
    public String payStatus;
}
