/* Stand-in for the media library's seek parameters: c is the default. */
package g0;

public final class p0_2 {
	public static final p0_2 c = new p0_2();
}
