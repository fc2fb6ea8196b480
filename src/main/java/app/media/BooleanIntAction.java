/*
 * Passes the stored repeat mode and flag, in that order, to applyRepeatMode on the
 * PlayerController it is given; any other object makes the cast throw ClassCastException.
 */
package app.media;

public final class BooleanIntAction implements util.Consumer {
    public final boolean playWhenReady;

    public final int repeatMode;

    public BooleanIntAction(int repeatMode, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        this.repeatMode = repeatMode;
    }

    @Override
    public final void accept(Object obj) {
        int mode = this.repeatMode;
        ((PlayerController) obj).applyRepeatMode(mode, this.playWhenReady);
    }
}
