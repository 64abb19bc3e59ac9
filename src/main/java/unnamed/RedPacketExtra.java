package unnamed;

import java.io.Serializable;

/** Extra details of a lucky packet the server may attach; kept with the packet, not read here. */
public class RedPacketExtra implements Serializable {
}
