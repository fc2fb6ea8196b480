/* Stand-in for the UI engine's method call: n the method name, D an argument by name. */
package com.google.android.gms.internal.cast;

import java.util.Map;

import org.json.JSONObject;

public final class q_2 {
	public final String n;
	public final Object o;

	public q_2(String n, Object o) {
		this.n = n;
		this.o = o;
	}

	public Object D(String key) {
		if (o == null) {
			return null;
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).get(key);
		}
		if (o instanceof JSONObject) {
			return ((JSONObject) o).opt(key);
		}
		throw new ClassCastException();
	}
}
