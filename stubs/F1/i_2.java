/* Stand-in for the SQLite helper on Android's framework database: it keeps what it is built with. */
package F1;

import A.c_2;

import E1.d_2;

import android.content.Context;

public final class i_2 implements d_2 {
	public final Context a;
	public final String b;
	public final c_2 c;
	public final boolean d;
	public final boolean e;

	public i_2(Context a, String b, c_2 c, boolean d, boolean e) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
	}
}
