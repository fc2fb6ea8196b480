/* Stand-in for the media library's media source settings: g the flags, a the extractor settings. */
package u0;

import C0.l_2;

public final class q_2 {
	public final l_2 a;
	public int g;

	public q_2(l_2 a) {
		this.a = a;
	}
}
