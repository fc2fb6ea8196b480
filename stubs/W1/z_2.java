/* Stand-in for the frame extractor's chaining task: the frame's value once done, null when it failed. */
package W1;

import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class z_2 implements Callable<Object> {
	private final Future<?> frame;

	public z_2(int kind, Future<?> frame) {
		this.frame = frame;
	}

	@Override
	public Object call() {
		try {
			return Futures.getDone(frame);
		} catch (ExecutionException | CancellationException e) {
			return null;
		}
	}
}
