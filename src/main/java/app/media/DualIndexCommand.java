/*
 * Holds two indices and one target whose type decides which interface method may be called:
 * applyTo casts target to analytics.EventTime, while writePair and sendList cast it to
 * SessionStub. In the player calls, each index is first resolved through that stub for the given
 * caller and controller.
 */
package app.media;

import java.util.List;

public final class DualIndexCommand implements ListCommand, IndexCommand, util.ListenerEvent {
    public final int firstIndex;

    public final int secondIndex;

    public final Object target;

    public DualIndexCommand(int firstIndex, int secondIndex, Object target) {
        this.target = target;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public void applyTo(Object listener) {
        analytics.EventTime eventTime = (analytics.EventTime) this.target;
        ((analytics.EventListener) listener).onEvent(eventTime, this.firstIndex, this.secondIndex);
    }

    @Override
    public void writePair(PlayerController controller, Caller caller) {
        SessionStub stub = (SessionStub) this.target;
        // Removes the items between the two resolved indices, with firstIndex as the first
        // argument.
        controller.removeMediaItems(stub.resolveIndex(caller, controller, this.firstIndex), stub.resolveIndex(caller, controller, this.secondIndex));
    }

    @Override
    public void sendList(PlayerController controller, Caller caller, List list) {
        SessionStub stub = (SessionStub) this.target;
        controller.replaceMediaItems(stub.resolveIndex(caller, controller, this.firstIndex), stub.resolveIndex(caller, controller, this.secondIndex), list);
    }
}
