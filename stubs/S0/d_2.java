/* Stand-in for the media library's cue encoder: o encodes cues and their duration as JSON bytes. */
package S0;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class d_2 {
	private d_2() {}

	public static byte[] o(List<?> cues, long durationUs) {
		JSONArray encoded = new JSONArray();
		for (Object cue : cues) {
			encoded.put(String.valueOf(cue));
		}
		try {
			return new JSONObject().put("cues", encoded).put("durationUs", durationUs).toString()
					.getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
