/* Stand-in for the frame extractor's renderers factory; the player stand-in renders by itself. */
package o1;

import android.content.Context;

public final class b_2 {
	public final Q2.c_2 a;
	public final Context b;
	public final l4.k_2 c;

	public b_2(Q2.c_2 a, Context b, l4.k_2 c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
