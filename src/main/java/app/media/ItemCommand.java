/*
 * Applies one index-based playlist edit, chosen by mode, to a PlayerController after resolving the
 * stored index through the SessionStub for the caller. writePair removes the item for mode 0 and
 * seeks to it for any other mode. sendList replaces items for mode 2 and adds the list for every
 * other mode.
 */
package app.media;

import java.util.List;

public final class ItemCommand implements IndexCommand, ListCommand {
    // Selects which controller operation this command performs
    public final int mode;

    public final SessionStub source;

    public final int index;

    public ItemCommand(SessionStub stub, int index, int mode) {
        this.mode = mode;
        this.source = stub;
        this.index = index;
    }

    @Override
    public void writePair(PlayerController controller, Caller caller) {
        switch (mode) {
            case 0:
                controller.removeMediaItem(this.source.resolveIndex(caller, controller, this.index));
                return;
            default:
                controller.seekToMediaItem(this.source.resolveIndex(caller, controller, this.index));
                return;
        }
    }

    @Override
    public void sendList(PlayerController controller, Caller caller, List list) {
        switch (mode) {
            case 1:
                controller.addMediaItems(this.source.resolveIndex(caller, controller, this.index), list);
                return;
            case 2:
                SessionStub stub = this.source;
                stub.getClass();
                // A one-item list goes to replaceMediaItem. Any other size, including an empty
                // list, replaces the range from the resolved index to the resolved index + 1; e.g.
                // index 3 with two items calls replaceMediaItems(resolve(3), resolve(4), list).
                if (list.size() == 1) {
                    controller.replaceMediaItem(stub.resolveIndex(caller, controller, this.index), (media.MediaEntry) list.get(0));
                } else {
                    controller.replaceMediaItems(stub.resolveIndex(caller, controller, this.index), stub.resolveIndex(caller, controller, this.index + 1), list);
                }
                return;
            default:
                controller.addMediaItems(this.source.resolveIndex(caller, controller, this.index), list);
                return;
        }
    }
}
