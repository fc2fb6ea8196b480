/* Stand-in for the frame extractor's player listener: completes or fails the future waiting for the player. */
package o1;

import o.k_2;

public final class h_2 implements W.a0_2 {
	private final Q2.c_2 holder;

	public h_2(Q2.c_2 holder) {
		this.holder = holder;
	}

	@Override
	public void onPlayerReady() {
		k_2 ready = holder.d.getAndSet(null);
		if (ready != null) {
			ready.b(null);
		}
	}

	@Override
	public void onPlayerError(Exception error) {
		k_2 ready = holder.d.getAndSet(null);
		if (ready != null) {
			ready.c(error);
		}
	}
}
