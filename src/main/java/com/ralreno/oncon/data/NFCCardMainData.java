package com.ralreno.oncon.data;

/**
 * What an NFC card tells about itself.
 */
public class NFCCardMainData {
    public String uid;
    public String vendorID;
    public String productName;
    public String supportTech;
}
