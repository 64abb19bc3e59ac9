/*
 * Models a DNS NS record whose target is a name server's DnsName; parse reads that name from the
 * stream and also passes the full message bytes to DnsName.parse.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import org.minidns.dnsname.DnsName;
import org.minidns.record.RRWithTarget;
import org.minidns.record.Record;

public class NSRecord extends RRWithTarget {
    public NSRecord(DnsName nsName) {
        super(nsName);
    }
    public static NSRecord parse(DataInputStream in, byte[] dnsQuery) throws IOException {
        DnsName nsName = DnsName.parse(in, dnsQuery);
        return new NSRecord(nsName);
    }

    @Override
    public Record.TYPE getType() {
        return Record.TYPE.NS;
    }
}
