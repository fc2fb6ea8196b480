/*
 * The callback of the player's frame future, run on the main thread: a request whose generation is
 * no longer the current one replies null; a frame replies its JPEG bytes; a failure remembers the
 * source as one for the retriever and falls back to it on the frame executor.
 */
package app.channel;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import app.lanrovel.MainActivity;

import com.google.common.util.concurrent.FutureCallback;

import l4.j_2;

public final class PlayerFrameCallback implements FutureCallback<Object> {
	public final long positionMs;
	public final long callToken;
	public final long generation;
	public final MainActivity activity;
	public final j_2 result;
	public final String url;
	public final int width;

	public PlayerFrameCallback(long positionMs, long callToken, long generation, MainActivity activity, j_2 result,
			String url, int width) {
		this.positionMs = positionMs;
		this.callToken = callToken;
		this.generation = generation;
		this.activity = activity;
		this.result = result;
		this.url = url;
		this.width = width;
	}

	@Override
	public void onSuccess(Object frame) {
		if (generation != activity.frameGeneration.get() || frame == null) {
			result.b(null);
			return;
		}
		Log.d("NexoraSeekPreview", "Frame at " + positionMs + " ms in "
				+ (SystemClock.elapsedRealtime() - callToken) + " ms");
		result.b(RetrieverFrameTask.toJpeg((Bitmap) frame));
	}

	@Override
	public void onFailure(Throwable error) {
		if (generation != activity.frameGeneration.get()) {
			result.b(null);
			return;
		}
		Log.w("NexoraSeekPreview", "Player frame failed, using the retriever", error);
		activity.preparedFrameUrl = url;
		activity.frameExecutor.execute(new RetrieverFrameTask(generation, activity, url, positionMs, width, result));
	}
}
