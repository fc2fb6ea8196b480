/* Stand-in for the futures library's combining task: runs o and completes p with its outcome. */
package m3;

import java.util.concurrent.Callable;

public final class t_2 implements Runnable {
	public final u p;
	public final Callable<?> o;

	public t_2(u p, Callable<?> o) {
		this.p = p;
		this.o = o;
	}

	@Override
	public void run() {
		try {
			p.m(o.call());
		} catch (Exception e) {
			p.n(e);
		}
	}
}
