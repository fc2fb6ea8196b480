/* Stand-in for the media library's condition variable, on Android's own: b blocks until open. */
package C0;

import android.os.ConditionVariable;

public final class M extends ConditionVariable {
	public void b() {
		block();
	}
}
