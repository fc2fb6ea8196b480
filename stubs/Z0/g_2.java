/* Stand-in for the media library's encoded subtitle chunk: a the start time, b the encoded cues. */
package Z0;

public final class g_2 {
	public final long a;
	public final byte[] b;

	public g_2(long a, byte[] b) {
		this.a = a;
		this.b = b;
	}
}
