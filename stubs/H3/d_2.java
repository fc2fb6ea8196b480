/*
 * Stand-in for the JSON encoder's configuration: a the object encoders and b the value encoders
 * by class, c the fallback encoder (or null), d whether null values are left out.
 */
package H3;

import java.util.Map;
import java.util.function.Function;

public final class d_2 {
	public final Map<Class<?>, Function<Object, ?>> a;
	public final Map<Class<?>, Function<Object, ?>> b;
	public final Function<Object, ?> c;
	public final boolean d;

	public d_2(Map<Class<?>, Function<Object, ?>> a, Map<Class<?>, Function<Object, ?>> b,
			Function<Object, ?> c, boolean d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}
