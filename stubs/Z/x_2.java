/* Stand-in for the media library's parsable byte array: the bytes of one sample. */
package Z;

public final class x_2 {
	public final byte[] a;

	public x_2(byte[] a) {
		this.a = a;
	}
}
