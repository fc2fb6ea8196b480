/* Stand-in for the log transport's logging helper: p logs a formatted debug line. */
package a;

import android.util.Log;

public final class a_2 {
	private a_2() {}

	public static void p(String tag, String format, Object argument) {
		Log.d(tag, String.format(format, argument));
	}
}
