/*
 * Stand-in for the frame extractor's frame task: once the previous task is done, the player's frame
 * at the position; it fails when that task failed or the player is released.
 */
package U3;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import o.k_2;

public final class l_2 implements Consumer<k_2> {
	private final long positionMs;
	private final Q2.c_2 holder;
	private final ListenableFuture<?> previous;

	public l_2(long positionMs, Q2.c_2 holder, ListenableFuture<?> previous) {
		this.positionMs = positionMs;
		this.holder = holder;
		this.previous = previous;
	}

	@Override
	public void accept(k_2 frame) {
		previous.addListener(() -> {
			try {
				Futures.getDone(previous);
				if (holder.c.get()) {
					throw new CancellationException("The player is released");
				}
				frame.b(((g0.E_2) holder.a).renderFrame(positionMs));
			} catch (ExecutionException e) {
				frame.c(e.getCause());
			} catch (RuntimeException e) {
				frame.c(e);
			}
		}, MoreExecutors.directExecutor());
	}
}
