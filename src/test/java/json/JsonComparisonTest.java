/*
 * Pins down JsonComparison.jsonEquals: objects match when they hold the same keys with equal
 * values in any order, and arrays only element by element, in order and at equal length.
 */
package json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonComparisonTest {
	@Test
	public void objectsCompareByKeysAndValuesArraysByOrder() throws Exception {
		// Only the top-level key order differs, while the nested array and object match exactly.
		assertTrue(JsonComparison.jsonEquals(new JSONObject("{\"a\": 1, \"b\": [1, {\"c\": \"x\"}]}"),
				new JSONObject("{\"b\": [1, {\"c\": \"x\"}], \"a\": 1}")));
		assertFalse(JsonComparison.jsonEquals(new JSONObject("{\"a\": 1}"), new JSONObject("{\"b\": 1}")));
		assertFalse(JsonComparison.jsonEquals(new JSONObject("{\"a\": 1}"), new JSONObject("{\"a\": 1, \"b\": 2}")));
		assertFalse(JsonComparison.jsonEquals(new JSONObject("{\"a\": {\"c\": 1}}"), new JSONObject("{\"a\": {\"c\": 2}}")));
		assertFalse(JsonComparison.jsonEquals(new JSONArray("[1, 2]"), new JSONArray("[2, 1]")));
		assertFalse(JsonComparison.jsonEquals(new JSONArray("[1]"), new JSONArray("[1, 1]")));
		// Two nulls are equal, null does not equal 1, and Integer 1 differs from Long 1, so
		// numbers compare by type as well as value.
		assertTrue(JsonComparison.jsonEquals(null, null));
		assertFalse(JsonComparison.jsonEquals(null, 1));
		assertFalse(JsonComparison.jsonEquals(1, 1L));
	}
}
