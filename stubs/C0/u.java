/* Stand-in for the media library's stream info: e samples per second, j samples in all. */
package C0;

public final class u {
	public final int e;
	public final long j;

	public u(int e, long j) {
		this.e = e;
		this.j = j;
	}
}
