/* Stand-in for the SQLite helper's configuration: b the database name, c the callback. */
package E1;

import A.c_2;

public final class b_2 {
	public final String b;
	public final c_2 c;

	public b_2(String b, c_2 c) {
		this.b = b;
		this.c = c;
	}
}
