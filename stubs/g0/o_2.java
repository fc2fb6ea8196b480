/* Stand-in for the media library's player builder: n the seek parameters, v set once built. */
package g0;

import android.content.Context;

public final class o_2 {
	public final Context a;
	public final n_2 b;
	public final n_2 c;
	public p0_2 n;
	public boolean v;

	public o_2(Context a, n_2 b, n_2 c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
