/*
 * When consumed, moves media items by passing groupIndex, trackIndex and sampleIndex, in that
 * order, to the PlayerController's moveMediaItems; the constructor arguments fill the fields by
 * name in that same order.
 */
package app.media;

public final class IntTripleAction implements util.Consumer {
    public final int trackIndex;

    public final int groupIndex;

    public final int sampleIndex;

    public IntTripleAction(int groupIndex, int trackIndex, int sampleIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.sampleIndex = sampleIndex;
    }

    @Override
    public final void accept(Object obj) {
        int sample = this.sampleIndex;
        ((PlayerController) obj).moveMediaItems(this.groupIndex, this.trackIndex, sample);
    }
}
