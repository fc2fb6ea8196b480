/* Stand-in for the media library's memoized supplier: gives the value it was built with. */
package g0;

import java.util.function.Supplier;

public final class n_2 implements Supplier<Object> {
	private final Object value;

	public n_2(int kind, Object value) {
		this.value = value;
	}

	@Override
	public Object get() {
		return value;
	}
}
