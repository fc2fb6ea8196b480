/* Stand-in for the media library's caption helper: e hands one sample to every output. */
package C0;

import Z.x_2;

public final class b_2 {
	private b_2() {}

	public static void e(long timeUs, x_2 data, I_2[] outputs) {
		for (I_2 output : outputs) {
			output.a(timeUs, data);
		}
	}
}
