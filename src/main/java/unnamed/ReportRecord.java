/*
 * A mutable record of one network measurement for reporting. It holds the network type, carrier,
 * connection flag, address, MAC, SSID, error code, start and end times, and network id, each with
 * a plain setter and getter. Numeric fields that use -1 start at that value as a marker for not
 * yet set.
 */
package unnamed;

public final class ReportRecord {
    public int type;
    public String carrier;
    public boolean connected;
    public String address;
    public String mac;
    public String ssid;
    /**
     * The setter and getter pass this array reference through as it is, so a caller's later
     * changes show up in the record.
     */
    public int[] samples;
    /**
     * Stays -1 until setErrorCode is called, so -1 separates "no code recorded" from real codes
     * such as 0.
     */
    public int errorCode = -1;
    /**
     * Both times start at -1, so a record that was never timed is distinguishable from one with
     * real timestamps.
     */
    public long startTime = -1L;
    public long endTime = -1L;
    /**
     * -1 until set; unlike type, which starts at 0.
     */
    public int networkId = -1;

    public void setType(int type) {
        this.type = type;
    }

    @Deprecated
    public void setSamples(int[] samples) {
        this.samples = samples;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getType() {
        return type;
    }

    @Deprecated
    public int[] getSamples() {
        return samples;
    }

    public String getAddress() {
        return address;
    }

    public String getCarrier() {
        return carrier;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSsid() {
        return ssid;
    }

    public String getMac() {
        return mac;
    }

    public int getNetworkId() {
        return networkId;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
