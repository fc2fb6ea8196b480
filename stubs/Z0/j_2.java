/* Stand-in for the media library's decoder buffer: clear empties it for reuse. */
package Z0;

public class j_2 {
	public byte[] b;

	public void clear() {
		b = null;
	}
}
