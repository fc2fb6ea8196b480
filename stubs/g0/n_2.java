/* Stand-in for the media library's memoized supplier of the player's parts; the player stand-in needs none. */
package g0;

public final class n_2 {
	public n_2(int kind, Object value) {
	}
}
