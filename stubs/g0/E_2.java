/*
 * Stand-in for the media library's player. The player is a renderer and is not rebuilt: it opens
 * and decodes nothing. prepare reports an error to the listeners for a local file that doesn't
 * exist, as a player that can't open its source would, and is ready otherwise; renderFrame gives a
 * plain frame of the size that the video effects ask for, the source being taken as 1280x720.
 */
package g0;

import W.L_2;
import W.a0_2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import f0.G_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class E_2 {
	private static final int SOURCE_WIDTH = 1280;
	private static final int SOURCE_HEIGHT = 720;

	/** The thread that the player runs on: the one that built it. */
	public final Looper t;
	private final List<a0_2> listeners = new CopyOnWriteArrayList<>();
	private List<?> effects = Collections.emptyList();
	private L_2 mediaItem;
	private volatile boolean released;

	public E_2(o_2 builder) {
		Looper current = Looper.myLooper();
		t = current != null ? current : Looper.getMainLooper();
	}

	public void b1(a0_2 listener) {
		listeners.add(listener);
	}

	public void setVideoEffects(List<?> effects) {
		this.effects = effects;
	}

	public void setMediaItem(L_2 mediaItem) {
		this.mediaItem = mediaItem;
	}

	public void prepare() {
		Uri uri = mediaItem.a;
		String scheme = uri.getScheme();
		boolean local = scheme == null || "file".equals(scheme);
		if (released || (local && (uri.getPath() == null || !new File(uri.getPath()).exists()))) {
			Exception error = new FileNotFoundException("Source can't be opened: " + uri);
			for (a0_2 listener : listeners) {
				listener.onPlayerError(error);
			}
			return;
		}
		for (a0_2 listener : listeners) {
			listener.onPlayerReady();
		}
	}

	/** The frame at positionMs: the same plain frame at every position. */
	public Bitmap renderFrame(long positionMs) {
		if (released) {
			throw new IllegalStateException("The player is released");
		}
		int width = SOURCE_WIDTH;
		int height = SOURCE_HEIGHT;
		for (Object effect : effects) {
			if (effect instanceof G_2) {
				G_2 presentation = (G_2) effect;
				int newWidth = presentation.a != -1 ? presentation.a
						: presentation.b != -1 ? Math.round((float) presentation.b * width / height) : width;
				height = presentation.b != -1 ? presentation.b
						: Math.round((float) newWidth * height / width);
				width = newWidth;
			}
		}
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.DKGRAY);
		return frame;
	}

	/** Releases the player; later frames fail. */
	public void q1() {
		released = true;
		listeners.clear();
	}
}
