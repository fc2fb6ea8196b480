/* Stand-in for the media library's session result: a its result code. */
package m1;

public final class n0_2 {
	public final int a;

	public n0_2(int a) {
		this.a = a;
	}
}
