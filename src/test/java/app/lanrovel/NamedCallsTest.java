/*
 * Drives MainActivity's named calls through Launcher.call under Robolectric and checks each reply
 * against the shadowed Android state it touches: the download manager, package manager, window
 * attributes, music stream, key dispatch, secure settings and UI mode. Every reply read through
 * reply must carry the outcome "success", so a null value means the call chose to return nothing
 * rather than failing. A fresh activity is built before each test, so window flags, brightness and
 * the remote-key switch start from their defaults each time.
 */
package app.lanrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import m4.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NamedCallsTest {
	private static final String URL = "https://media.example/a.mp4";
	private MainActivity activity;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so its window and engine
		// exist before the first call.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Fails the test unless the outcome is "success" and hands back the reply's value; the casts
	 * at the call sites show ids arrive as Long and fractions as Double.
	 */
	private Object reply(String method, String json) throws Exception {
		Messenger.Reply reply = Launcher.call(activity, method, json);
		assertEquals("success", reply.outcome());
		return reply.value();
	}

	private DownloadManager downloads() {
		return activity.getSystemService(DownloadManager.class);
	}

	@Test
	public void enqueueDownloadGivesTheIdOrNullForBlankArguments() throws Exception {
		// The shadow keeps each enqueued request under its id, so the returned id finds it again;
		// the destination ending in /Movies/a.mp4 shows the file name lands in the Movies folder.
		long id = (Long) reply("enqueueDownload", "{\"url\": \"" + URL + "\", \"fileName\": \"a.mp4\"}");
		DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
		assertEquals("a.mp4", shadowOf(request).getTitle().toString());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Movies/a.mp4"));
		// A url of one space and a missing fileName both reply null without enqueueing, which the
		// final count of one request confirms.
		assertNull(reply("enqueueDownload", "{\"url\": \" \", \"fileName\": \"a.mp4\"}"));
		assertNull(reply("enqueueDownload", "{\"url\": \"" + URL + "\"}"));
		assertEquals(1, shadowOf(downloads()).getRequestCount());
	}

	@Test
	public void queryDownloadsGivesAStatusWordPerRowAndRemoveDownloadsRemoves() throws Exception {
		// The order here fixes the order of the expected words below: successful becomes
		// "completed", the others their own lowercase names.
		int[] statuses = {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_RUNNING,
				DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_FAILED};
		List<Long> ids = new ArrayList<>();
		for (int status : statuses) {
			long id = (Long) reply("enqueueDownload", "{\"url\": \"" + URL + "\", \"fileName\": \"a.mp4\"}");
			// Status and byte count are set on the shadow request by hand, since nothing runs the
			// downloads during the test.
			shadowOf(shadowOf(downloads()).getRequest(id)).setStatus(status);
			shadowOf(shadowOf(downloads()).getRequest(id)).setBytesSoFar(10);
			ids.add(id);
		}
		// List.toString prints the ids as a bracketed, comma-separated list, which is also a valid
		// JSON array.
		List<?> rows = (List<?>) reply("queryDownloads", "{\"ids\": " + ids + "}");
		List<Object> words = new ArrayList<>();
		for (Object row : rows) {
			words.add(((Map<?, ?>) row).get("status"));
			assertEquals(10L, ((Map<?, ?>) row).get("bytes"));
		}
		assertEquals(Arrays.asList("completed", "running", "pending", "paused", "failed"), words);
		// An empty id list gives an empty list, not null.
		assertEquals(Collections.emptyList(), reply("queryDownloads", "{\"ids\": []}"));

		// Removing one id replies null and leaves four of the five rows for the same query.
		assertNull(reply("removeDownloads", "{\"ids\": [" + ids.get(0) + "]}"));
		assertEquals(4, ((List<?>) reply("queryDownloads", "{\"ids\": " + ids + "}")).size());
	}

	@Test
	public void openExternalPlayerStartsTheNamedPackageThenAnyPlayer() throws Exception {
		// With checkActivities on, starting an activity that nothing resolves throws, so with no
		// player installed the call must reply false instead of starting anything.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String args = "{\"url\": \"" + URL + "\", \"package\": \"org.example.player\", \"title\": \"A\"}";
		assertEquals(false, reply("openExternalPlayer", args));

		addPlayer("org.other.player");
		assertEquals(true, reply("openExternalPlayer", args));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNull(started.getPackage());
		assertEquals("video/*", started.getType());
		assertEquals("A", started.getStringExtra("title"));

		// Once the named package is installed, the intent targets it directly.
		addPlayer("org.example.player");
		assertEquals(true, reply("openExternalPlayer", args));
		assertEquals("org.example.player", shadowOf(activity).getNextStartedActivity().getPackage());

		// A blank url gives false and starts nothing.
		assertEquals(false, reply("openExternalPlayer", "{\"url\": \" \"}"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private void addPlayer(String packageName) throws Exception {
		ComponentName component = new ComponentName(packageName, packageName + ".Play");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		filter.addDataType("video/*");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	@Test
	public void screenBrightnessIsTheWindowsOrTheSystemSetting() throws Exception {
		// 51 on the 0 to 255 system scale is 51 / 255 = 0.2, which is what the call reports while
		// the window has no brightness of its own.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		assertEquals(0.2, (Double) reply("getScreenBrightness", "{}"), 1e-9);
		assertNull(reply("setScreenBrightness", "{\"value\": 0.75}"));
		assertEquals(0.75, (Double) reply("getScreenBrightness", "{}"), 1e-6);
		// A value of 0 is raised to 0.01; an empty argument resets the window to -1, the
		// platform's "no override", and the system's 0.2 shows again.
		reply("setScreenBrightness", "{\"value\": 0}");
		assertEquals(0.01, (Double) reply("getScreenBrightness", "{}"), 1e-6);
		reply("setScreenBrightness", "{}");
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(0.2, (Double) reply("getScreenBrightness", "{}"), 1e-9);
	}

	@Test
	public void setKeepScreenOnSetsAndClearsTheFlag() throws Exception {
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The flag is checked by masking, since the window carries other flags as well; a missing
		// enabled key counts as false and clears it.
		assertNull(reply("setKeepScreenOn", "{\"enabled\": true}"));
		assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
		reply("setKeepScreenOn", "{}");
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void mediaVolumeIsAFractionOfTheMusicStreamReadBack() throws Exception {
		// The expected values follow whatever maximum the shadow reports: with a maximum of 15,
		// 0.5 rounds to step 8 and reads back as 8 / 15, about 0.533.
		AudioManager audio = activity.getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(Math.round(0.5 * max) / (double) max, reply("setMediaVolume", "{\"value\": 0.5}"));
		assertEquals(Math.round(0.5 * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Math.round(0.5 * max) / (double) max, reply("getMediaVolume", "{}"));
		// Input outside 0 to 1 is clamped: 3 gives the full 1.0, and a missing value gives 0.0.
		assertEquals(1.0, reply("setMediaVolume", "{\"value\": 3}"));
		assertEquals(0.0, reply("setMediaVolume", "{}"));
	}

	@Test
	public void remoteKeysSendUpAndDownOncePerPressWhileEnabled() throws Exception {
		// The engine's messenger records each outgoing message, so the test can read what key
		// dispatch sent.
		List<Object[]> sent = activity.engine.messenger.sent;
		// Before the switch is on, an up key is not consumed and sends nothing.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertTrue(sent.isEmpty());

		assertNull(reply("setPlayerRemoteKeysEnabled", "{\"enabled\": true}"));
		// Each pair of codes maps to the words "up" and "down", giving six messages in press
		// order.
		int[] upKeys = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_PAGE_UP};
		int[] downKeys = {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_PAGE_DOWN};
		for (int i = 0; i < 3; i++) {
			assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, upKeys[i])));
			assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, downKeys[i])));
		}
		// A held key repeats, a release and other keys go on to the activity: none is sent.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		List<Object> keys = new ArrayList<>();
		// message[1] holds the message name and message[2] the key word; index 0 is not checked
		// here.
		for (Object[] message : sent) {
			assertEquals("playerRemoteKey", message[1]);
			keys.add(message[2]);
		}
		assertEquals(Arrays.asList("up", "down", "up", "down", "up", "down"), keys);

		// An empty argument turns the switch off; the up key then goes unconsumed and the count
		// stays at six.
		reply("setPlayerRemoteKeysEnabled", "{}");
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertEquals(6, sent.size());
	}

	@Test
	public void deviceIdentityDerivesTheKeyAndMacFromTheAndroidId() throws Exception {
		String androidId = "9774d56d682e549c";
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		Map<?, ?> identity = (Map<?, ?>) reply("getDeviceIdentity", "{}");
		assertEquals(androidId, identity.get("androidId"));

		// The expected key is rebuilt here: the first four SHA-256 bytes of the UTF-8 id, read
		// big-endian as an unsigned 32-bit number, taken mod 1,000,000 and zero-padded to six
		// digits.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
		long number = ((digest[0] & 0xFFL) << 24) | ((digest[1] & 0xFFL) << 16) | ((digest[2] & 0xFFL) << 8)
				| (digest[3] & 0xFFL);
		assertEquals(String.format("%06d", number % 1_000_000L), identity.get("deviceKey"));

		// A machine without a usable interface gets the locally administered address from the digest.
		String mac = (String) identity.get("macAddress");
		assertTrue(mac, MainActivity.MAC_PATTERN.matches(mac));
		List<String> hardware = new ArrayList<>();
		// An address equal to one of this machine's own interfaces is accepted as it is; only
		// otherwise must it come from the digest.
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			hardware.add(MainActivity.getMacAddress(networkInterface.getName()));
		}
		if (!hardware.contains(mac)) {
			// The first six digest bytes, with bit 0x02 of the first byte set (locally
			// administered) and bit 0x01 cleared (unicast), printed as lowercase hex pairs.
			digest[0] = (byte) ((digest[0] | 0x02) & 0xFE);
			assertEquals(String.format("%02x:%02x:%02x:%02x:%02x:%02x", digest[0], digest[1], digest[2],
					digest[3], digest[4], digest[5]), mac);
		}
	}

	@Test
	public void isAndroidTvFollowsTheDevice() throws Exception {
		// Robolectric's default UI mode is not television, so the reply is false until the
		// shadow's mode type is switched to TV.
		assertEquals(false, reply("isAndroidTv", "{}"));
		shadowOf(activity.getSystemService(UiModeManager.class))
				.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		assertEquals(true, reply("isAndroidTv", "{}"));
	}
}
