/*
 * Checks MainActivity under Robolectric on a 640×360 dp landscape screen at xxhdpi, which is 480
 * dpi. It covers the density rewrite that makes a TV hold 960×540 dp, how a TV is found, the
 * install id kept in shared preferences, the MAC pattern, the per-source retriever cache and what
 * onDestroy releases. Each case starts its own activity; cases on the rewrite call reportTv before
 * start.
 */
package app.lanrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class MainActivityTest {
	/**
	 * Sets the UI mode to television through the shadow UiModeManager.
	 */
	private static void reportTv() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
				.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void onATvTheDensityIsLoweredToHold960x540Dp() {
		// 640×360 dp at 480 dpi is 1920×1080 px; at 320 dpi the same pixels are 1920×160/320 = 960
		// by 1080×160/320 = 540 dp.
		reportTv();
		// The font scale of 1.3 is expected to be reset to 1 on a TV.
		RuntimeEnvironment.setFontScale(1.3f);
		MainActivity activity = start();
		Resources resources = activity.getResources();
		Configuration configuration = resources.getConfiguration();
		assertEquals(320, configuration.densityDpi);
		assertEquals(960, configuration.screenWidthDp);
		assertEquals(540, configuration.screenHeightDp);
		assertEquals(540, configuration.smallestScreenWidthDp);
		assertEquals(1f, configuration.fontScale, 0f);
		// Repeated getResources calls return the same rewritten object.
		assertSame(resources, activity.getResources());
	}

	@Test
	public void aPhoneKeepsItsDensity() {
		MainActivity activity = start();
		assertEquals(480, activity.getResources().getConfiguration().densityDpi);
		// No override resources are made when the device is not a TV.
		assertNull(activity.overrideResources);
	}

	@Test
	public void theRewriteFollowsAConfigurationChangeInTheSameResources() {
		reportTv();
		MainActivity activity = start();
		Resources resources = activity.getResources();
		Resources base = activity.getBaseContext().getResources();
		Configuration changed = new Configuration(base.getConfiguration());
		changed.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The change is made on the base context's resources, not the activity's.
		base.updateConfiguration(changed, base.getDisplayMetrics());
		// The activity keeps the same override object, which takes the new orientation and keeps
		// the lowered density.
		assertSame(resources, activity.getResources());
		assertEquals(Configuration.ORIENTATION_PORTRAIT, resources.getConfiguration().orientation);
		assertEquals(320, resources.getConfiguration().densityDpi);
	}

	@Test
	public void theInstallIdIsStoredAndABlankOneReplaced() {
		MainActivity activity = start();
		String id = activity.getInstallId();
		// 36 characters, the length of a UUID's text form.
		assertEquals(36, id.length());
		assertEquals(id, activity.getInstallId());
		// A blank stored id counts as none; commit writes at once, so the next read sees it.
		activity.getSharedPreferences("nexora_device_identity", 0).edit().putString("install_id", " ").commit();
		String replaced = activity.getInstallId();
		assertNotEquals(id, replaced);
		assertFalse(replaced.isBlank());
		// The replacement is stored too, so it comes back unchanged.
		assertEquals(replaced, activity.getInstallId());
	}

	@Test
	public void onlyAUsableLowercaseMacPasses() throws Exception {
		// The loopback interface has no hardware address and sysfs gives all zeros.
		assertNull(MainActivity.getMacAddress("lo"));
		assertNull(MainActivity.getMacAddress("no-such-interface0"));
		assertTrue(MainActivity.MAC_PATTERN.matches("0a:1b:2c:3d:4e:5f"));
		// Uppercase digits are refused, as are five groups instead of six.
		assertFalse(MainActivity.MAC_PATTERN.matches("0A:1B:2C:3D:4E:5F"));
		assertFalse(MainActivity.MAC_PATTERN.matches("0a:1b:2c:3d:4e"));
	}

	@Test
	public void aTvIsTvModeOrTheLeanbackFeature() {
		MainActivity activity = start();
		// Neither the leanback feature nor TV mode is set by default here.
		assertFalse(activity.isTvDevice());
		shadowOf(activity.getPackageManager()).setSystemFeature("android.software.leanback", true);
		assertTrue(activity.isTvDevice());
		// With the feature off again, TV mode alone must make it a TV.
		shadowOf(activity.getPackageManager()).setSystemFeature("android.software.leanback", false);
		reportTv();
		assertTrue(activity.isTvDevice());
	}

	@Test
	public void theRetrieverIsKeptPerSourceAndDroppedWhenASourceFails() {
		MainActivity activity = start();
		MediaMetadataRetriever first = activity.prepareRetriever("https://media.example/a.mp4");
		// The same source gives back the cached retriever; a new source replaces it and becomes
		// retrieverSource.
		assertSame(first, activity.prepareRetriever("https://media.example/a.mp4"));
		MediaMetadataRetriever second = activity.prepareRetriever("https://media.example/b.mp4");
		assertNotSame(first, second);
		assertEquals("https://media.example/b.mp4", activity.retrieverSource);

		IllegalArgumentException failure = new IllegalArgumentException("unreadable");
		// The shadow throws this exception when the bad source is set.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("https://media.example/bad.mp4"), failure);
		// The same exception comes out unchanged, and both the retriever and its source are
		// cleared.
		assertSame(failure, assertThrows(IllegalArgumentException.class,
				() -> activity.prepareRetriever("https://media.example/bad.mp4")));
		assertNull(activity.retriever);
		assertNull(activity.retrieverSource);
	}

	@Test
	public void onDestroyReleasesThePlayerAndTheRetrieverAndStopsTheWorker() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// A player for the source at width 320 and a retriever are both made before destroy.
		Q2.c_2 holder = activity.preparePlayer("https://media.example/a.mp4", 320);
		activity.prepareRetriever("https://media.example/a.mp4");
		controller.pause().stop().destroy();
		assertNull(activity.playerHolder);
		// The player kept in the holder is released, so rendering a frame throws.
		assertThrows(IllegalStateException.class, () -> ((g0.E_2) holder.a).renderFrame(0));
		// The frame executor is expected to have been shut down and to end within five seconds.
		assertTrue(activity.frameExecutor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS));
		// The retriever field is cleared as well.
		assertNull(activity.retriever);
		assertNotNull(holder);
	}
}
