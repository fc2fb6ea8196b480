/* Stand-in for the media library's timed cues: a the cues, b the start time, c the duration (microseconds). */
package Z0;

import java.util.List;

public final class a_2 {
	public final List<?> a;
	public final long b;
	public final long c;

	public a_2(List<?> a, long b, long c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
