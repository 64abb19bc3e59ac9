// Stand-in for the Linphone SDK (org.linphone.core.Core). There is no SIP stack here, so this is a plain
// stand-in that lets the app's call code run: the SIP server is this JVM. refreshRegisters() registers the
// core's identity (Progress, then Ok) with the cores of this process; invite() rings the core registered
// under the callee's user name (IncomingReceived there, OutgoingProgress/OutgoingRinging here), or fails
// with "Not found" when none is; accept() connects both ends (Connected, StreamsRunning) and terminate()
// or decline() ends both. Each state is told to the listeners on the main thread. No media flows.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Core {

    /** The registered cores by SIP user name: the stand-in's registrar. */
    private static final Map<String, Core> registrar = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> listeners = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final Address identity;
    private final ProxyConfig proxyConfig;
    private boolean micEnabled = true;

    public Core(String identity) {
        this.identity = new Address(identity);
        this.proxyConfig = new ProxyConfig(this.identity);
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    /** Registers the identity anew; an identity with no user name fails. */
    public void refreshRegisters() {
        final boolean valid = identity.getUsername().length() > 0 && !"null".equals(identity.getUsername());
        setRegistration(RegistrationState.Progress, "Registration in progress");
        handler.post(() -> {
            if (valid) {
                registrar.put(identity.getUsername(), this);
                setRegistration(RegistrationState.Ok, "Registration successful");
            } else {
                setRegistration(RegistrationState.Failed, "Forbidden");
            }
        });
    }

    private void setRegistration(RegistrationState state, String message) {
        for (CoreListener listener : new ArrayList<>(listeners)) {
            listener.onRegistrationStateChanged(this, proxyConfig, state, message);
        }
    }

    public CallParams createCallParams(Call call) {
        return new CallParams(false);
    }

    public Call invite(String address) {
        return inviteAddressWithParams(new Address(address), createCallParams(null));
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        final Call call = new Call(this, Call.Dir.Outgoing, identity, address, params.videoEnabled());
        calls.add(call);
        setState(call, Call.State.OutgoingInit, "Starting outgoing call");
        handler.post(() -> {
            Core callee = registrar.get(address.getUsername());
            if (call.state != Call.State.OutgoingInit) {
                return;
            }
            if (callee == null || callee == this) {
                end(call, Call.State.Error, "Not found");
                return;
            }
            Call incoming = new Call(callee, Call.Dir.Incoming, callee.identity, identity, params.videoEnabled());
            call.peer = incoming;
            incoming.peer = call;
            setState(call, Call.State.OutgoingProgress, "Call in progress");
            callee.calls.add(incoming);
            callee.setState(incoming, Call.State.IncomingReceived, "Incoming call");
            setState(call, Call.State.OutgoingRinging, "Remote ringing");
        });
        return call;
    }

    /** Answers an incoming call: both ends run. */
    void accept(Call call) {
        if (call.state != Call.State.IncomingReceived || call.peer == null) {
            return;
        }
        Call caller = call.peer;
        for (Call c : new Call[]{call, caller}) {
            c.connectedAt = System.currentTimeMillis();
            c.core.setState(c, Call.State.Connected, "Connected");
            c.core.setState(c, Call.State.StreamsRunning, "Streams running");
        }
    }

    /** Ends the call here and at the other end. */
    void end(Call call, Call.State state, String message) {
        if (!calls.remove(call)) {
            return;
        }
        setState(call, state, message);
        if (state != Call.State.End) {
            setState(call, Call.State.End, message);
        }
        setState(call, Call.State.Released, "Call released");
        Call peer = call.peer;
        if (peer != null) {
            call.peer = null;
            peer.peer = null;
            peer.core.end(peer, Call.State.End, "Call ended");
        }
    }

    private void setState(Call call, Call.State state, String message) {
        call.state = state;
        for (CoreListener listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }

    public Call getCurrentCall() {
        for (Call call : calls) {
            if (call.state == Call.State.StreamsRunning) {
                return call;
            }
        }
        return null;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public void enableMic(boolean enable) {
        micEnabled = enable;
    }

    public float getPlaybackGainDb() {
        return 0f;
    }

    public float getMicGainDb() {
        return 0f;
    }
}
