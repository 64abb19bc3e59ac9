// Stand-in for the Linphone SDK (org.linphone.core.CoreListener).
package org.linphone.core;

public interface CoreListener {

    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message);
}
