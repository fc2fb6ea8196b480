/* Stand-in for the futures library's callback adapter: B hands a new future to a resolver to complete. */
package K1;

import java.util.function.Consumer;

import o.k_2;

public final class a_2 {
	private a_2() {}

	public static k_2 B(Consumer<k_2> resolver) {
		k_2 future = new k_2();
		try {
			resolver.accept(future);
		} catch (RuntimeException e) {
			future.c(e);
		}
		return future;
	}
}
