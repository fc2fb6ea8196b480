/* Stand-in for the log transport's backend settings: a the body's encoder, g the read timeout (ms). */
package p2;

public final class b_2 {
	public final A0.j_2 a;
	public final int g;

	public b_2(A0.j_2 a, int g) {
		this.a = a;
		this.g = g;
	}
}
