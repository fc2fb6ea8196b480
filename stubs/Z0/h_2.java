/*
 * Stand-in for the media library's subtitle sink: c keeps every chunk, j is the first start time
 * to pass on, b receives the chunks passed on.
 */
package Z0;

import java.util.ArrayList;
import java.util.List;

public abstract class h_2 {
	public final List<g_2> c = new ArrayList<>();
	public long j;

	public abstract void b(g_2 chunk);
}
