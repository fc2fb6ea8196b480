/* Stand-in for the media library's subtitle decoder: b holds the free output buffers. */
package a1;

import java.util.ArrayDeque;

public final class j_2 {
	public final ArrayDeque<Z0.j_2> b = new ArrayDeque<>();
}
