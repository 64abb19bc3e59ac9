package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class NSRecord extends DnsRecord {
    public NSRecord(DnsName nsName) {
        super(nsName);
    }
    /**
     * Reads only the name-server name from the record; dnsQuery is passed on to DnsName.parse.
     */
    public static NSRecord parse(DataInputStream in, byte[] dnsQuery) throws IOException {
        DnsName nsName = DnsName.parse(in, dnsQuery);
        return new NSRecord(nsName);
    }

    @Override
    public DnsType.Type getType() {
        return DnsType.Type.NS;
    }
}
