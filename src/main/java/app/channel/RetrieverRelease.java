/* Releases the activity's frame retriever; queued on the activity's frame executor. */
package app.channel;

import app.lanrovel.MainActivity;

public final class RetrieverRelease implements Runnable {
	public final MainActivity activity;

	public RetrieverRelease(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.releaseRetriever();
	}
}
