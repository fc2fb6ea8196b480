/* Stand-in for the frame extractor's renderers factory; the player stand-in renders by itself. */
package o1;

import android.content.Context;

public final class b_2 {
	public b_2(Q2.c_2 holder, Context context, l4.k_2 configuration) {
	}
}
