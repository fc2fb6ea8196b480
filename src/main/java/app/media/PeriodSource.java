/*
 * Adds its one MediaEntry to the session by wrapping it in a single-element list and calling
 * onAddMediaItems for the caller. Mode 0, mode 1 and any other value all make this same call.
 */
package app.media;

public final class PeriodSource implements SessionTask {
    public final int mode;

    public final media.MediaEntry key;

    public PeriodSource(int mode, media.MediaEntry entry) {
        this.mode = mode;
        this.key = entry;
    }

    @Override
    public final Object resolveMedia(SessionImpl impl, Caller caller, int sequence) {
        switch (mode) {
            case 0:
                return impl.onAddMediaItems(caller, collect.Lists.of(this.key));
            case 1:
                return impl.onAddMediaItems(caller, collect.Lists.of(this.key));
            default:
                return impl.onAddMediaItems(caller, collect.Lists.of(this.key));
        }
    }
}
