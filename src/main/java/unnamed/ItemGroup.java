package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** A group of coupons/packets with its id and name. */
public class ItemGroup implements Serializable {
    public String id;
    public String name;
    public ArrayList<RedPacket> items = new ArrayList<RedPacket>();
}
