// Stand-in for the Linphone SDK (org.linphone.core.ProxyConfig): the account a core registers.
package org.linphone.core;

public class ProxyConfig {

    private final Address identity;

    ProxyConfig(Address identity) {
        this.identity = identity;
    }

    public Address getIdentityAddress() {
        return identity;
    }
}
