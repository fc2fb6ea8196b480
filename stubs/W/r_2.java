/* Stand-in for the media library's media format: n is the sample MIME type. */
package W;

public class r_2 {
	public final String n;

	public r_2(String n) {
		this.n = n;
	}
}
