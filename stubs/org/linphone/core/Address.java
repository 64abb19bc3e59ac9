// Stand-in for the Linphone SDK (org.linphone.core.Address): a SIP address, "sip:user@domain" or just "user".
package org.linphone.core;

public class Address {

    private final String address;

    public Address(String address) {
        this.address = address;
    }

    public String getUsername() {
        String user = address.startsWith("sip:") ? address.substring(4) : address;
        int at = user.indexOf('@');
        return at >= 0 ? user.substring(0, at) : user;
    }

    public String asString() {
        return address;
    }
}
