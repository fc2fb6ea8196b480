/*
 * A video frame through the activity's retriever, run on the frame executor: a request whose
 * generation is no longer the current one replies null; otherwise the frame at positionMs, scaled
 * to width pixels wide, is replied as JPEG bytes on the main thread, or null when it can't be had.
 */
package app.channel;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.lanrovel.MainActivity;

import java.io.ByteArrayOutputStream;

import l4.j_2;

public final class RetrieverFrameTask implements Runnable {
	public final long generation;
	public final MainActivity activity;
	public final String url;
	public final long positionMs;
	public final int width;
	public final j_2 result;

	public RetrieverFrameTask(long generation, MainActivity activity, String url, long positionMs, int width, j_2 result) {
		this.generation = generation;
		this.activity = activity;
		this.url = url;
		this.positionMs = positionMs;
		this.width = width;
		this.result = result;
	}

	@Override
	public void run() {
		byte[] jpeg = null;
		if (generation == activity.frameGeneration.get()) {
			try {
				Bitmap frame;
				// Under the activity's lock, as the probe thread shares the retriever.
				synchronized (activity) {
					MediaMetadataRetriever retriever = activity.prepareRetriever(url);
					frame = retriever.getFrameAtTime(positionMs * 1000L,
							MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				}
				if (frame != null) {
					int height = Math.max(1, Math.round((float) frame.getHeight() * width / frame.getWidth()));
					jpeg = toJpeg(Bitmap.createScaledBitmap(frame, width, height, true));
				}
			} catch (Exception e) {
				Log.w("NexoraSeekPreview", "Unable to read a frame of " + url, e);
			}
		}
		final byte[] reply = jpeg;
		new Handler(Looper.getMainLooper()).post(() -> result.b(reply));
	}

	static byte[] toJpeg(Bitmap frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
