/* Stand-in for the log transport's response body: a is nextRequestWaitMillis, read from its JSON. */
package q2;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public final class m_2 {
	public final long a;

	private m_2(long a) {
		this.a = a;
	}

	public static m_2 a(Reader reader) throws IOException {
		try {
			return new m_2(new JSONObject(CharStreams.toString(reader)).optLong("nextRequestWaitMillis"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
