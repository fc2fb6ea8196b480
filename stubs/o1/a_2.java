/*
 * Stand-in for the frame extractor's set-up task: once the previous task is done, sets the effects
 * and the media item on the player and prepares it; the player's listener completes the future.
 */
package o1;

import W.L_2;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.function.Consumer;

import o.k_2;

public final class a_2 implements Consumer<k_2> {
	private final Q2.c_2 holder;
	private final ListenableFuture<?> previous;
	private final List<?> effects;
	private final L_2 mediaItem;

	public a_2(Q2.c_2 holder, ListenableFuture<?> previous, List<?> effects, L_2 mediaItem) {
		this.holder = holder;
		this.previous = previous;
		this.effects = effects;
		this.mediaItem = mediaItem;
	}

	@Override
	public void accept(k_2 ready) {
		previous.addListener(() -> {
			g0.E_2 player = (g0.E_2) holder.a;
			holder.d.set(ready);
			player.setVideoEffects(effects);
			player.setMediaItem(mediaItem);
			player.prepare();
		}, MoreExecutors.directExecutor());
	}
}
