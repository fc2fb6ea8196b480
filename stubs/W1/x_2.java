/* Stand-in for the support library's context helpers: y is the main thread's executor. */
package W1;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

public final class x_2 {
	private x_2() {}

	public static Executor y(Context context) {
		Handler handler = new Handler(context.getMainLooper());
		return handler::post;
	}
}
