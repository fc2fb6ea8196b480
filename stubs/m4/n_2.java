/* Stand-in for the UI engine's method call handler. */
package m4;

import com.google.android.gms.internal.cast.q_2;

import l4.j_2;

public interface n_2 {
	void n(q_2 call, j_2 result);
}
