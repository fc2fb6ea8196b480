/*
 * Stand-in for the futures library's combined future, on Guava's AbstractFuture: x are the parts,
 * u how many of them are still running, y the task that completes this future once o has counted
 * every part done; t keeps no exceptions.
 */
package m3;

import com.google.common.util.concurrent.AbstractFuture;

import i3.f0_2;

public final class u extends AbstractFuture<Object> {
	public Object t;
	public int u;
	public f0_2 x;
	public t_2 y;

	/** One part is done; the last one runs the task. */
	public void o(Object ignored) {
		boolean last;
		synchronized (this) {
			last = --u == 0;
		}
		if (last && y != null) {
			y.run();
		}
	}

	public boolean m(Object value) {
		return set(value);
	}

	public boolean n(Throwable error) {
		return setException(error);
	}
}
