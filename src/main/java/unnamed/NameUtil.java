/*
 * Tests whether two strings name the same DNS name: first by reference and string equality, then
 * by comparing their parsed DnsName forms.
 */
package unnamed;

import org.minidns.dnsname.DnsName;

public final class NameUtil {

    public static boolean isSameName(String name1, String name2) {
        // Two nulls count as equal here, and exactly one null as different.
        if (name1 == name2) {
            return true;
        } else if (name1 == null || name2 == null) {
            return false;
        } else if (name1.equals(name2)) {
            return true;
        }
        DnsName dnsName1 = DnsName.from(name1);
        DnsName dnsName2 = DnsName.from(name2);
        if ((dnsName1.compareTo(dnsName2)) == 0) {
            return true;
        }
        return false;
    }
}
