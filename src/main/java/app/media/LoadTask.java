/*
 * Checks a caller's rights before running a SessionTask for it. A caller that is no longer
 * connected is dropped with no reply. A caller that lacks the session command (when one is set),
 * or else the player command number held in index, gets SessionResult(-4) under the sequence kept
 * in windowIndex. An allowed caller has the task's resolveMedia run with that sequence.
 */
package app.media;

public final class LoadTask implements Runnable {
    public final int index;

    public final int windowIndex;

    public final Caller mediaPeriodId;

    public final SessionImpl player;

    public final SessionCommand callback;

    public final SessionStub timeline;

    public final SessionTask loader;

    public LoadTask(SessionStub stub, Caller caller, SessionCommand command, int windowIndex, int index, SessionTask task, SessionImpl impl) {
        this.timeline = stub;
        this.mediaPeriodId = caller;
        this.callback = command;
        this.windowIndex = windowIndex;
        this.index = index;
        this.loader = task;
        this.player = impl;
    }

    @Override
    public final void run() {
        shared.Composite connections = this.timeline.connections;
        if (!connections.isConnected(this.mediaPeriodId)) {
            return;
        }
        SessionCommand command = this.callback;
        int sequence = this.windowIndex;
        // A non-null command takes precedence, and index is checked only when command is null.
        if (command != null) {
            if (!connections.hasSessionCommand(this.mediaPeriodId, command)) {
                SessionStub.sendResult(this.mediaPeriodId, sequence, new SessionResult(-4));
                return;
            }
        } else if (!connections.hasPlayerCommand(this.mediaPeriodId, this.index)) {
            SessionStub.sendResult(this.mediaPeriodId, sequence, new SessionResult(-4));
            return;
        }
        this.loader.resolveMedia(this.player, this.mediaPeriodId, sequence);
    }
}
