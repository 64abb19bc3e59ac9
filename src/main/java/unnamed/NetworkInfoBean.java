package unnamed;

/** The addresses of the device's network interfaces and its DNS servers, as collected for a report. */
public class NetworkInfoBean {
    public String ipv4Address;
    public String netmask;
    public String gateway;
    public String ipv6Address;
    public String ipv6PrefixLength;
    public String tunIpv4Address;
    public String tunNetmask;
    public String tunIpv6Address;
    public String tunIpv6PrefixLength;
    public String macAddress;
    public String dns1;
    public String dns2;
}
