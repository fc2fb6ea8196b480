/* Stand-in for the media library's player builder: n the seek parameters, v set once built. */
package g0;

import android.content.Context;

public final class o_2 {
	public p0_2 n;
	public boolean v;

	public o_2(Context context, n_2 renderers, n_2 mediaSources) {
	}
}
