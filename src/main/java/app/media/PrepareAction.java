/*
 * Serves two roles, one per interface. As a Consumer it sets audio attributes on a
 * PlayerController, reading value as AudioAttributes and the flag as the second argument. As a
 * SessionTask it sets media items, reading value as one MediaEntry in mode 0 or as a List
 * otherwise.
 */
package app.media;

import java.util.List;

public final class PrepareAction implements SessionTask, util.Consumer {
    public final int mode;

    public final Object value;

    public final boolean playWhenReady;

    public PrepareAction(Object value, boolean playWhenReady, int mode) {
        this.mode = mode;
        this.value = value;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void accept(Object obj) {
        media.AudioAttributes attributes = (media.AudioAttributes) this.value;
        boolean handleFocus = this.playWhenReady;
        ((PlayerController) obj).setAudioAttributes(attributes, handleFocus);
    }

    @Override
    public Object resolveMedia(SessionImpl impl, Caller caller, int sequence) {
        switch (mode) {
            case 0:
                // A true flag sends index -1 and the fixed long constant instead of the player's
                // current item index and position.
                return impl.onSetMediaItems(caller, collect.Lists.of((media.MediaEntry) this.value), this.playWhenReady ? -1 : impl.player.getCurrentMediaItemIndex(), this.playWhenReady ? -9223372036854775807L : impl.player.getCurrentPosition());
            default:
                List list = (List) this.value;
                return impl.onSetMediaItems(caller, list, this.playWhenReady ? -1 : impl.player.getCurrentMediaItemIndex(), this.playWhenReady ? -9223372036854775807L : impl.player.getCurrentPosition());
        }
    }
}
