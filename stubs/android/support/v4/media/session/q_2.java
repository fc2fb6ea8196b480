/* Stand-in for the media library's caption reader: o holds the track outputs that samples go to. */
package android.support.v4.media.session;

import C0.I_2;

public final class q_2 {
	public final I_2[] o;

	public q_2(I_2[] o) {
		this.o = o;
	}
}
