/* Stand-in for the media library's utilities: j constrains a value to a range. */
package Z;

public final class D_2 {
	private D_2() {}

	public static long j(long value, long min, long max) {
		return Math.max(min, Math.min(value, max));
	}
}
