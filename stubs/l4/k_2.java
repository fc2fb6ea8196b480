/* Stand-in for the media library's value box: n holds the value it was built with. */
package l4;

public final class k_2 {
	public Object n;

	public k_2(int kind, Object n) {
		this.n = n;
	}
}
