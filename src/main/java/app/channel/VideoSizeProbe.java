/*
 * Probes a video's size on its own thread: the activity's retriever for the source gives the
 * video width and height, replied on the main thread as a map of width and height; null when the
 * source can't be read.
 */
package app.channel;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.lanrovel.MainActivity;

import java.util.HashMap;
import java.util.Map;

import l4.j_2;

public final class VideoSizeProbe implements Runnable {
	public final String url;
	public final MainActivity activity;
	public final j_2 result;

	public VideoSizeProbe(String url, MainActivity activity, j_2 result) {
		this.url = url;
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		Map<String, Integer> size = null;
		try {
			String width;
			String height;
			// The retriever is shared with the frame executor: kept under the activity's lock while
			// in use, so that neither side releases it under the other.
			synchronized (activity) {
				MediaMetadataRetriever retriever = activity.prepareRetriever(url);
				width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			}
			if (width != null && height != null) {
				size = new HashMap<>();
				size.put("width", Integer.parseInt(width));
				size.put("height", Integer.parseInt(height));
			}
		} catch (Exception e) {
			Log.w("NexoraSeekPreview", "Unable to probe " + url, e);
		}
		final Map<String, Integer> reply = size;
		new Handler(Looper.getMainLooper()).post(() -> result.b(reply));
	}
}
