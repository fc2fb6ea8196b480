/*
 * Exercises MainActivity's video frame calls: probing a source's size, extracting JPEG frames
 * through a player that is kept between requests, falling back to a metadata retriever, and
 * answering null to requests that are overtaken or outlived. Frames are checked only by their JPEG
 * header and decoded bounds, so a 16:9 source at width 320 must come out as 320x180. The tests
 * read activity fields such as playerHolder, preparedFrameUrl, frameGeneration, frameExecutor and
 * retriever to see which path served a request and what a release leaves behind.
 */
package app.lanrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.graphics.BitmapFactory;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import m4.Messenger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoFramesTest {
	private static final String STREAM = "https://media.example/a.mp4";
	private static final String MISSING_FILE = "/sdcard/Movies/missing.mp4";
	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The two sources are registered at 1280x720 and 640x480, the sizes that probes and frame
		// shapes below reproduce.
		Launcher.addMedia(new String[] {"media", STREAM, "1280", "720", "5000"});
		// 4:3, so that a frame from the retriever tells itself apart from the player's 16:9 one
		Launcher.addMedia(new String[] {"media", MISSING_FILE, "640", "480", "2000"});
	}

	private Object reply(String method, String json) throws Exception {
		Messenger.Reply reply = Launcher.call(activity, method, json);
		assertEquals("success", reply.outcome());
		return reply.value();
	}

	/**
	 * Builds the request JSON; the height of the frame follows from the source's aspect ratio.
	 */
	private static String frame(String url, long positionMs, int width) {
		return "{\"url\": \"" + url + "\", \"positionMs\": " + positionMs + ", \"width\": " + width + "}";
	}

	/**
	 * Decodes only the bounds, not the pixels, and checks the JPEG start-of-image marker FF D8
	 * before reporting width x height.
	 */
	private static String size(Object jpeg) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		byte[] bytes = (byte[]) jpeg;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		return options.outWidth + "x" + options.outHeight;
	}

	@Test
	public void probeVideoDimensionsRepliesTheSizeOrNull() throws Exception {
		Map<?, ?> size = (Map<?, ?>) reply("probeVideoDimensions", "{\"url\": \"" + STREAM + "\"}");
		assertEquals(1280, size.get("width"));
		assertEquals(720, size.get("height"));
		// A blank url, an unregistered url and a source whose retriever throws each give null
		// rather than a failure.
		assertNull(reply("probeVideoDimensions", "{\"url\": \" \"}"));
		assertNull(reply("probeVideoDimensions", "{\"url\": \"https://media.example/unknown.mp4\"}"));
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("https://media.example/bad.mp4"),
				new IllegalArgumentException("unreadable"));
		assertNull(reply("probeVideoDimensions", "{\"url\": \"https://media.example/bad.mp4\"}"));
	}

	@Test
	public void extractVideoFrameRendersThroughThePlayer() throws Exception {
		// 1280x720 scaled to width 320 is 320x180; preparedFrameUrl stays null when the player
		// served the frame.
		assertEquals("320x180", size(reply("extractVideoFrame", frame(STREAM, 5000, 320))));
		assertNotNull(activity.playerHolder);
		assertNull(activity.preparedFrameUrl);
		// The next frame of the same source reuses the player, prepared for the first width.
		Object holder = activity.playerHolder;
		assertEquals("320x180", size(reply("extractVideoFrame", frame(STREAM, 0, 100))));
		assertSame(holder, activity.playerHolder);
		// An empty url gives null.
		assertNull(reply("extractVideoFrame", "{\"url\": \"\"}"));
	}

	@Test
	public void aSourceThePlayerCantOpenFallsBackToTheRetriever() throws Exception {
		// 640x480 at width 160 gives 160x120, the 4:3 shape that shows the retriever served it;
		// the url is then remembered in preparedFrameUrl.
		assertEquals("160x120", size(reply("extractVideoFrame", frame(MISSING_FILE, 2000, 160))));
		assertEquals(MISSING_FILE, activity.preparedFrameUrl);
		// Known to fail: straight to the retriever; a position without a frame gives null.
		activity.releasePlayer();
		// With the url remembered, the player is not tried at all, so playerHolder stays null
		// after the release above.
		assertEquals("320x240", size(reply("extractVideoFrame", frame(MISSING_FILE, 2000, 320))));
		assertNull(activity.playerHolder);
		assertNull(reply("extractVideoFrame", frame(MISSING_FILE, 9000, 320)));
	}

	/**
	 * Calls the messenger directly without waiting, so one reply can stay pending while another
	 * request is made; Launcher.await waits for it later.
	 */
	private Messenger.Reply send(String method, String json) throws Exception {
		return activity.engine.messenger.call(MainActivity.CHANNEL, method, Launcher.toJava(new JSONObject(json)));
	}

	@Test
	public void aSupersededRequestGetsNull() throws Exception {
		// Left unawaited, this request is overtaken by the next one; it still ends in success, but
		// with a null value.
		Messenger.Reply first = send("extractVideoFrame", frame(STREAM, 0, 320));
		assertEquals("320x180", size(reply("extractVideoFrame", frame(STREAM, 5000, 320))));
		assertEquals("success", first.outcome());
		assertNull(first.value());

		// The same through the retriever, the frame executor held until both requests are queued.
		activity.preparedFrameUrl = MISSING_FILE;
		CountDownLatch hold = new CountDownLatch(1);
		// This task blocks the executor until the latch opens, so both later requests are queued
		// before either runs.
		activity.frameExecutor.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		Messenger.Reply stale = send("extractVideoFrame", frame(MISSING_FILE, 2000, 320));
		Messenger.Reply newer = send("extractVideoFrame", frame(MISSING_FILE, 2000, 160));
		hold.countDown();
		// The newer request at width 160 gets its frame, while the stale one, queued first, gets
		// null.
		assertEquals("160x120", size(Launcher.await(newer).value()));
		assertEquals("success", Launcher.await(stale).outcome());
		assertNull(stale.value());
	}

	@Test
	public void releaseVideoFramesReleasesThePlayerAndTheRetriever() throws Exception {
		// After this fallback, a player holder and a retriever both exist.
		reply("extractVideoFrame", frame(MISSING_FILE, 2000, 160));
		Q2.c_2 holder = activity.playerHolder;
		long generation = activity.frameGeneration.get();
		assertNull(reply("releaseVideoFrames", "{}"));
		// The generation goes up by exactly one, and afterwards the old holder's renderFrame
		// throws.
		assertEquals(generation + 1, activity.frameGeneration.get());
		assertNull(activity.playerHolder);
		assertNull(activity.preparedFrameUrl);
		assertThrows(IllegalStateException.class, () -> ((g0.E_2) holder.a).renderFrame(0));
		// Waiting on an empty task drains frameExecutor, so the retriever is checked only after
		// the work queued ahead of it has run.
		activity.frameExecutor.submit(() -> { }).get();
		assertNull(activity.retriever);
	}

	@Test
	public void aFrameStillPendingWhenTheActivityIsDestroyedGetsNull() throws Exception {
		// Keeping the controller lets the test destroy the activity while the request is still
		// pending.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Messenger.Reply pending = send("extractVideoFrame", frame(MISSING_FILE, 2000, 160));
		controller.pause().stop().destroy();
		assertEquals("success", Launcher.await(pending).outcome());
		assertNull(pending.value());
	}

	@Test
	public void preparePlayerReusesTheSameSourceAndReleasesForAnother() throws Exception {
		// The same source returns the same holder even at a new width; a different source gives a
		// new holder and releases the first, whose renderFrame then throws.
		Q2.c_2 first = activity.preparePlayer(STREAM, 320);
		assertSame(first, activity.preparePlayer(STREAM, 640));
		Q2.c_2 second = activity.preparePlayer("https://media.example/b.mp4", 320);
		assertNotSame(first, second);
		assertThrows(IllegalStateException.class, () -> ((g0.E_2) first.a).renderFrame(0));

		// From another thread the release runs on the player's thread, and the caller waits for it.
		Thread releasing = new Thread(activity::releasePlayer);
		releasing.start();
		// The main looper is idled while the thread is alive because the release work is posted
		// there; joining without idling would leave the thread waiting.
		while (releasing.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			releasing.join(5);
		}
		// After the release, c on the holder is true and the activity holds neither a holder nor a
		// currentUrl.
		assertTrue(second.c.get());
		assertNull(activity.playerHolder);
		assertNull(activity.currentUrl);
	}
}
