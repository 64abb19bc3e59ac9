// Stand-in for the Linphone SDK (org.linphone.core.Core): there is no SIP stack, so a call placed through invite() goes
// OutgoingInit, then Error, then End ("Not reachable"), each state told to the listeners on the main
// thread; the core never holds a running call.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Core {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> listeners = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final Address identity;
    private boolean micEnabled = true;

    public Core(String identity) {
        this.identity = new Address(identity);
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public Call invite(String address) {
        final Call call = new Call(this, Call.Dir.Outgoing, identity, new Address(address), false);
        calls.add(call);
        setState(call, Call.State.OutgoingInit, "Starting outgoing call");
        handler.post(() -> end(call, Call.State.Error, "Not reachable"));
        return call;
    }

    void end(Call call, Call.State state, String message) {
        if (!calls.remove(call)) {
            return;
        }
        setState(call, state, message);
        if (state != Call.State.End) {
            setState(call, Call.State.End, message);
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
