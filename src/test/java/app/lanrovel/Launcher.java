/*
 * The start: launches MainActivity under Robolectric and plays the UI engine's script side from a
 * file of lines, printing every reply and every message that the app sends. Run it with
 *   mvn -q test -Dtest=Launcher -Dscript=FILE
 * Without -Dscript it plays example.calls and checks the transcript against example.expected.
 * Lines (# starts a comment):
 *   tv                               the device reports TV mode (before the activity starts)
 *   display QUALIFIERS               Robolectric qualifiers: the screen's size and density (before)
 *   media URL WIDTH HEIGHT POS_MS... a source that the retriever can read: its size, a plain frame
 *                                    at each position
 *   call METHOD [JSON]               a named call on the app's channel, arguments a JSON object
 *   key KEYCODE                      a key press (down and up) on the activity
 */
package app.lanrovel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import m4.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	static final Path EXAMPLE = Paths.get("src/test/resources/example.calls");
	static final Path EXPECTED = Paths.get("src/test/resources/example.expected");

	private final List<String> transcript = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private int messagesShown;

	@Test
	public void playsScript() throws Exception {
		String script = System.getProperty("script");
		play(script != null ? Paths.get(script) : EXAMPLE);
		if (script == null) {
			assertEquals(Files.readAllLines(EXPECTED), transcript);
		}
	}

	void play(Path file) throws Exception {
		for (String raw : Files.readAllLines(file)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+", 3);
			switch (words[0]) {
				case "tv":
					UiModeManager uiModeManager = RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class);
					shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
					break;
				case "display":
					RuntimeEnvironment.setQualifiers(words[1]);
					break;
				case "media":
					addMedia(line.split("\\s+"));
					break;
				case "call":
					Messenger.Reply reply = call(activity(), words[1], words.length > 2 ? words[2] : "{}");
					print("call " + words[1] + " -> " + describe(reply));
					break;
				case "key":
					int keyCode = Integer.parseInt(words[1]);
					boolean handled = activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
					activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
					print("key " + keyCode + " -> " + (handled ? "handled" : "passed on"));
					break;
				default:
					throw new IllegalArgumentException("Unknown line: " + line);
			}
		}
		activity();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		print("destroyed");
	}

	private MainActivity activity() {
		if (controller == null) {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			Configuration configuration = controller.get().getResources().getConfiguration();
			print("configuration densityDpi=" + configuration.densityDpi + " screenWidthDp="
					+ configuration.screenWidthDp + " screenHeightDp=" + configuration.screenHeightDp);
		}
		return controller.get();
	}

	/** Prints a line, after the messages that the app has sent since the last one. */
	private void print(String line) {
		List<Object[]> sent = controller != null ? controller.get().engine.messenger.sent : List.of();
		for (; messagesShown < sent.size(); messagesShown++) {
			Object[] message = sent.get(messagesShown);
			emit("send " + message[1] + " " + format(message[2]));
		}
		emit(line);
	}

	private void emit(String line) {
		System.out.println(line);
		transcript.add(line);
	}

	static void addMedia(String[] words) {
		String url = words[1];
		int width = Integer.parseInt(words[2]);
		int height = Integer.parseInt(words[3]);
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, words[2]);
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, words[3]);
		for (int i = 4; i < words.length; i++) {
			ShadowMediaMetadataRetriever.addFrame(url, Long.parseLong(words[i]) * 1000L,
					Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}
	}

	/** Sends a named call through the app's channel and runs the main thread until it is replied. */
	static Messenger.Reply call(MainActivity activity, String method, String json) throws Exception {
		return await(activity.engine.messenger.call(MainActivity.CHANNEL, method, toJava(new JSONObject(json))));
	}

	/** Runs the main thread until the call is replied, for ten seconds at most. */
	static Messenger.Reply await(Messenger.Reply reply) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10_000;
		while (reply.outcome() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (reply.outcome() == null) {
				Thread.sleep(5);
			}
		}
		return reply;
	}

	static String describe(Messenger.Reply reply) {
		if (reply.outcome() == null) {
			return "no reply";
		}
		return reply.outcome().equals("not implemented") ? "not implemented"
				: reply.outcome() + " " + format(reply.value());
	}

	/** A JSON value as the engine's codec hands it over: maps, lists and plain values. */
	static Object toJava(Object json) throws Exception {
		if (json instanceof JSONObject) {
			Map<String, Object> map = new TreeMap<>();
			for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, toJava(((JSONObject) json).get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(toJava(((JSONArray) json).get(i)));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}

	/** A reply's value; image bytes are shown as their format and size. */
	static String format(Object value) {
		if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			boolean jpeg = bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
			return (jpeg ? "jpeg " : "image ") + options.outWidth + "x" + options.outHeight;
		}
		if (value instanceof Map) {
			StringBuilder text = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) value).entrySet()) {
				text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(format(entry.getValue()));
			}
			return text.append('}').toString();
		}
		if (value instanceof List) {
			List<String> items = new ArrayList<>();
			for (Object item : (List<?>) value) {
				items.add(format(item));
			}
			return items.toString();
		}
		return String.valueOf(value);
	}
}
