/*
 * Stand-in for the JSON encoder's writer, on org.json: e encodes a value (strings, numbers,
 * booleans, maps and collections as they are, other objects through the encoder registered for
 * their class, else the fallback, else an encoding exception); g writes it to b.
 */
package H3;

import F3.b_2;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class e_2 {
	public final Writer b;
	private final Map<Class<?>, Function<Object, ?>> objectEncoders;
	private final Map<Class<?>, Function<Object, ?>> valueEncoders;
	private final Function<Object, ?> fallbackEncoder;
	private final boolean ignoreNullValues;
	private Object encoded = JSONObject.NULL;

	public e_2(Writer b, Map<Class<?>, Function<Object, ?>> objectEncoders,
			Map<Class<?>, Function<Object, ?>> valueEncoders, Function<Object, ?> fallbackEncoder,
			boolean ignoreNullValues) {
		this.b = b;
		this.objectEncoders = objectEncoders;
		this.valueEncoders = valueEncoders;
		this.fallbackEncoder = fallbackEncoder;
		this.ignoreNullValues = ignoreNullValues;
	}

	public e_2 e(Object value) {
		encoded = encode(value);
		return this;
	}

	public void g() throws IOException {
		b.write(encoded.toString());
	}

	private Object encode(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		try {
			if (value instanceof Map) {
				JSONObject object = new JSONObject();
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					if (entry.getValue() != null || !ignoreNullValues) {
						object.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
					}
				}
				return object;
			}
			if (value instanceof Collection) {
				JSONArray array = new JSONArray();
				for (Object item : (Collection<?>) value) {
					array.put(encode(item));
				}
				return array;
			}
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
		Function<Object, ?> encoder = objectEncoders.get(value.getClass());
		if (encoder == null) {
			encoder = valueEncoders.get(value.getClass());
		}
		if (encoder == null) {
			encoder = fallbackEncoder;
		}
		if (encoder == null) {
			throw new b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
		}
		return encode(encoder.apply(value));
	}
}
