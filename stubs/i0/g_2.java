/*
 * Stand-in for the media library's small tasks: kind 13 counts one part of a combined future done;
 * kind 15 releases a frame extractor's player on its thread, then opens the waiting condition.
 */
package i0;

public final class g_2 implements Runnable {
	private final int kind;
	private final Object a;
	private final Object b;

	public g_2(int kind, Object a, Object b) {
		this.kind = kind;
		this.a = a;
		this.b = b;
	}

	@Override
	public void run() {
		if (kind == 13) {
			((m3.u) a).o(null);
			return;
		}
		Q2.c_2 holder = (Q2.c_2) a;
		try {
			holder.c.set(true);
			((g0.E_2) holder.a).q1();
		} finally {
			((C0.M) b).open();
		}
	}
}
