/* Stand-in for the log transport's batched request body: a its log requests. */
package q2;

import java.util.List;

public final class i_2 {
	public final List<?> a;

	public i_2(List<?> a) {
		this.a = a;
	}
}
