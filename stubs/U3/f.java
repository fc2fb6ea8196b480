/* Stand-in for the collections library's immutable list factory, handed on to Guava's. */
package U3;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class f {
	private f() {}

	public static <E> List<E> D(E element) {
		return ImmutableList.of(element);
	}
}
