// Stand-in for the Linphone SDK (org.linphone.core.Call): one call of the stand-in Core.
package org.linphone.core;

public class Call {

    public enum Dir {
        Outgoing, Incoming
    }

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote, UpdatedByRemote,
        IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating
    }

    final Core core;
    private final Address remote;
    private final CallLog log;
    private final CallParams params;
    State state = State.Idle;
    /** When both ends were connected (milliseconds), 0 before. */
    long connectedAt;
    /** The other end's call, while both ends are in this process. */
    Call peer;

    Call(Core core, Dir dir, Address local, Address remote, boolean video) {
        this.core = core;
        this.remote = remote;
        this.params = new CallParams(video);
        this.log = dir == Dir.Outgoing ? new CallLog(dir, local, remote) : new CallLog(dir, remote, local);
    }

    public State getState() {
        return state;
    }

    public Address getRemoteAddress() {
        return remote;
    }

    public CallParams getRemoteParams() {
        return params;
    }

    public CallParams getParams() {
        return params;
    }

    /** Seconds since both ends were connected. */
    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    public CallLog getCallLog() {
        return log;
    }

    public void accept() {
        core.accept(this);
    }

    public void terminate() {
        core.end(this, State.End, "Call terminated");
    }

    public void decline(Reason reason) {
        core.end(this, State.End, "Call declined");
    }
}
