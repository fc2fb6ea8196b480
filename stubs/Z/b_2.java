/* Stand-in for the media library's assertions: k checks a state. */
package Z;

public final class b_2 {
	private b_2() {}

	public static void k(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}
}
