/*
 * On each playback state callback, publishes the player duration as media session metadata. It
 * uses 0 when there is no player and does nothing when the host has no session.
 */
package player;

import V.a0_2;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.q_2;

import f0.F_2;

public final class SessionMetadataSync implements a0_2
{
  public final PlayerController host;

  public SessionMetadataSync(final PlayerController host)
  {
    this.host = host;
  }

  @Override
  public final void G(final int playback_state_value)
  {
    final q_2 s = this.host.mediaSession;
    if (s != null)
    {
      final Bundle bundle = new Bundle();
      final F_2 player = this.host.player;
      final long duration = (player != null) ? player.getDuration() : 0L;

      m.i_2 metadataInfo = MediaMetadataCompat.p;

      // Throws IllegalArgumentException when MediaMetadataCompat.p maps the duration key to a
      // nonzero value, so the long is written only when that entry is absent or 0.
      if (metadataInfo.containsKey("android.media.metadata.DURATION") &&
              ((Integer) metadataInfo.getOrDefault("android.media.metadata.DURATION", null)).intValue() != 0)
      {
        throw new IllegalArgumentException("The android.media.metadata.DURATION key cannot be used to put a long");
      }

      bundle.putLong("android.media.metadata.DURATION", duration);
      s.z(new MediaMetadataCompat(bundle));
    }
  }
}
