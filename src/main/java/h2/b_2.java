/* Releases the activity's frame retriever; queued on the activity's frame executor. */
package h2;

import app.lanrovel.MainActivity;

public final class b_2 implements Runnable {
	public final MainActivity activity;

	public b_2(MainActivity activity, int kind) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.releaseRetriever();
	}
}
