/* Stand-in for the log transport's data encoder: n its JSON encoder configuration. */
package A0;

public final class j_2 {
	public final H3.d_2 n;

	public j_2(H3.d_2 n) {
		this.n = n;
	}
}
