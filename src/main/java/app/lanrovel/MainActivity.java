/*
 * Hosts a media player and a frame retriever, each built for one source and reused until the
 * source changes or the activity is destroyed. preparePlayer and prepareRetriever return the
 * cached instance when the URL matches and otherwise release the old one before building anew.
 * getResources rewrites the density so the layout fits a fixed design size, caching the result per
 * configuration. With remote mode on, up and down keys go to the app's channel as named keys.
 * Helpers supply a persisted install id, a validated MAC address and a TV check.
 */
package app.lanrovel;

import C0.M;

import Q2.c_2;

import W.L_2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import app.channel.MultiplexHandler;
import app.channel.RetrieverRelease;

import b4.Engine;
import b4.d_2;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import f0.G_2;

import g0.E_2;
import g0.n_2;
import g0.o_2;
import g0.p0_2;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import m3.y_2;

import m4.p_2;

import o1.b_2;
import o1.h_2;

import u0.q_2;
import u0.r_2;

public final class MainActivity extends d_2 {

	/** The method channel that the UI engine's script calls and listens on. */
	public static final String CHANNEL = "app.lanrovel/player";

	/**
	 * Accepts only six lowercase hex pairs joined by colons, so uppercase input fails unless it
	 * was lowercased first.
	 */
	public static final Regex MAC_PATTERN = new Regex("^([0-9a-f]{2}:){5}[0-9a-f]{2}$");

	/**
	 * Single background thread; used for frames through the retriever and to release the
	 * retriever off the main thread.
	 */
	public final ExecutorService frameExecutor = Executors.newSingleThreadExecutor();
	public final AtomicLong frameGeneration = new AtomicLong(0);
	/**
	 * Its value, when true, turns off the density rewrite in getResources.
	 */
	public final Lazy<Boolean> skipDensityRewrite = LazyKt.lazy(() -> !isTvDevice());

	public p_2 channel;
	/**
	 * When false, dispatchKeyEvent passes every key to the superclass unchanged.
	 */
	public boolean remoteEnabled = false;

	public c_2 playerHolder;
	public String currentUrl;
	public String cachedInstallId;
	/** A source whose frames come from the retriever, the player having failed on it. */
	public String preparedFrameUrl;

	public MediaMetadataRetriever retriever;
	public String retrieverSource;
	public String cachedMacAddress;

	public Resources overrideResources;
	/**
	 * Copy of the base configuration that overrideResources was last built or updated for,
	 * compared on each call to decide reuse.
	 */
	public Configuration overrideConfiguration;

	// --- MAC address -----------------------------------------------------------------------

	public static String getMacAddress(String interfaceName) throws IOException {
		byte[] hardwareAddress = null;
		try {
			NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
			hardwareAddress = networkInterface != null ? networkInterface.getHardwareAddress() : null;
		} catch (Throwable ignored) {
		}

		String mac = null;
		if (hardwareAddress != null && hardwareAddress.length > 0) {
			mac = ArraysKt.joinToString(hardwareAddress, ":", "", "", -1, "...", b -> String.format("%02x", b));
		}

		if (mac == null) {
			// Fallback: read the interface address from sysfs
			try {
				// Only reached when the interface is missing, has no hardware address, or the
				// lookup threw; the file content is lowercased so MAC_PATTERN can match it.
				mac = StringsKt.trim(FilesKt.readText(new File("/sys/class/net/" + interfaceName + "/address"), Charsets.UTF_8))
						.toString()
						.toLowerCase(Locale.US);
			} catch (Throwable ignored) {
			}
		}

		// Reject malformed, placeholder and all-zero addresses
		if (mac != null && MAC_PATTERN.matches(mac)
				&& !mac.equals("02:00:00:00:00:00") && !mac.equals("00:00:00:00:00:00")) {
			return mac;
		}
		return null;
	}

	/** Called by the UI engine once it exists: the app's channel and its handler. */
	@Override
	public final void configureEngine(Engine engine) {
		p_2 channel = new p_2(engine.messenger, CHANNEL);
		channel.b(new MultiplexHandler(16, this));
		this.channel = channel;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		// Only the first press counts, so holding a key sends a single event instead of repeats.
		if (remoteEnabled && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			int keyCode = event.getKeyCode();
			String key = null;

			// D-pad, channel and page up keys all map to "up", and the matching down keys to
			// "down".
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP
					|| keyCode == KeyEvent.KEYCODE_PAGE_UP) {
				key = "up";
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
					|| keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
				key = "down";
			}

			if (key != null) {
				p_2 channel = this.channel;
				if (channel != null) {
					channel.a("playerRemoteKey", key, null);
				}
				// The key is consumed even when no channel is attached, so the superclass never
				// sees mapped keys in remote mode.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final Resources getResources() {
		// Scales the density down so that the screen holds at least a 960x540 dp layout,
		// unless the lazily computed flag turns this off.
		Resources res = super.getResources();
		if (getBaseContext() == null || skipDensityRewrite.getValue()) {
			return res;
		}
		Configuration currentConfiguration = res.getConfiguration();
		Resources overrideResource = this.overrideResources;
		// Reuse the cached resources only while the base configuration equals the one they were
		// made for.
		if (overrideResource != null && Intrinsics.areEqual(currentConfiguration, this.overrideConfiguration)) {
			return overrideResource;
		}
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		Configuration newConfiguration = new Configuration(res.getConfiguration());
		// Ignore the user's font scale
		newConfiguration.fontScale = 1f;
		
		final float DESIGN_WIDTH_DP = 960f;
		final float DESIGN_HEIGHT_DP = 540f;

		float maxScreenSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		float minScreenSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

		if (maxScreenSide > 0 && minScreenSide > 0) {
			float densityByWidth = maxScreenSide / DESIGN_WIDTH_DP;
			float densityByHeight = minScreenSide / DESIGN_HEIGHT_DP;
			// Example: 1920x1080 at density 3.0 gives 2.0 for both ratios, so the target is 2.0
			// and the layout becomes 960x540 dp.
			float targetDensity = Math.min(densityByWidth, densityByHeight);
			// The density is only ever lowered, never raised above the device value.
			float clampedTargetDensity = Math.min(displayMetrics.density, targetDensity);

			// Only adjust when the target density is noticeably lower than the current one
			if (clampedTargetDensity < displayMetrics.density - 0.01f) {
				// Continuing the example, 2.0 times 160 gives densityDpi 320 and scale 2.0, so
				// screenWidthDp is 960 and smallestScreenWidthDp 540.
				int targetDensityDpi = (int) (clampedTargetDensity * DisplayMetrics.DENSITY_DEFAULT);
				newConfiguration.densityDpi = targetDensityDpi;
				float scaleFactor = targetDensityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
				newConfiguration.screenWidthDp = (int) (displayMetrics.widthPixels / scaleFactor);
				newConfiguration.screenHeightDp = (int) (displayMetrics.heightPixels / scaleFactor);
				newConfiguration.smallestScreenWidthDp = (int) (minScreenSide / scaleFactor);
			}
		}

		this.overrideConfiguration = new Configuration(currentConfiguration);
		if (overrideResource == null) {
			// Built once, then later calls update this same object in place so callers keep one
			// Resources instance.
			overrideResource = getBaseContext().createConfigurationContext(newConfiguration).getResources();
			this.overrideResources = overrideResource;
			Intrinsics.checkNotNullExpressionValue(overrideResource, "also(...)");
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			dm.setTo(res.getDisplayMetrics());
			overrideResource.updateConfiguration(newConfiguration, dm);
		}
		return overrideResource;
	}

	public final c_2 preparePlayer(String url, int width) {
		c_2 existing = this.playerHolder;
		// A different URL always tears down the current player first, so at most one player exists
		// at a time.
		if (existing == null || !Intrinsics.areEqual(this.currentUrl, url)) {
			releasePlayer();
			p0_2 defaultConfig = p0_2.c;
			l4.k_2 configBox = new l4.k_2(16, defaultConfig);
			final c_2 holder = new c_2();

			C0.l_2 settings = new C0.l_2();
			r_2 factory = new r_2(this, settings);
			q_2 factoryConfig = factory.a;
			factoryConfig.g = 3;
			C0.l_2 sharedSettings = factoryConfig.a;
			synchronized (sharedSettings) {
				sharedSettings.p = 3;
			}

			b_2 rendererProvider = new b_2(holder, this, configBox);
			n_2 rendererSupplier = new n_2(4, rendererProvider);
			n_2 factorySupplier = new n_2(1, factory);

			o_2 builder = new o_2(this, rendererSupplier, factorySupplier);
			p0_2 config = (p0_2) configBox.n;
			Z.b_2.k(!builder.v);
			config.getClass();
			builder.n = config;
			Z.b_2.k(!builder.v);
			builder.v = true;
			E_2 playerImpl = new E_2(builder);
			holder.a = playerImpl;
			playerImpl.b1(new h_2(holder));
			Looper looper = playerImpl.t;
			holder.b = new Handler(looper);
			holder.c = new AtomicBoolean();
			holder.d = new AtomicReference(null);
			y_2 initialFuture = y_2.t;
			if (initialFuture == null) {
				initialFuture = new y_2();
			}
			holder.e = initialFuture;
			L_2 mediaItem = L_2.b(url);
			// Height for a 16:9 frame of the given width, at least 90
			int height = (width * 9) / 16;
			if (height < 90) height = 90;
			List effects = ImmutableList.of(new G_2(-1, height));
			ListenableFuture<?> previousFuture = (ListenableFuture<?>) holder.e;
			holder.e = K1.a_2.B(new o1.a_2(holder, previousFuture, effects, mediaItem));
			// The holder and URL are stored only after setup finishes, so a throw during setup
			// leaves both fields cleared by releasePlayer.
			this.playerHolder = holder;
			this.currentUrl = url;
			return holder;
		}
		return existing;
	}

	public final synchronized MediaMetadataRetriever prepareRetriever(String source) {
		MediaMetadataRetriever current = this.retriever;
		if (current == null || !Intrinsics.areEqual(this.retrieverSource, source)) {
			// The old retriever is released before the new source is tried, so a failure below
			// leaves no retriever cached.
			releaseRetriever();
			MediaMetadataRetriever newRetriever = new MediaMetadataRetriever();
			try {
				newRetriever.setDataSource(source, MapsKt.mapOf(
					new Pair<>("User-Agent", "LanroVel/1.0")));
			} catch (Exception e) {
				// The freshly created retriever is released before rethrowing so it is not leaked;
				// an error from that release is swallowed and the original exception propagates.
				try {
					newRetriever.release();
				} catch (Throwable releaseError) {
					ResultKt.createFailure(releaseError);
				}
				throw e;
			}
			this.retriever = newRetriever;
			this.retrieverSource = source;
			return newRetriever;
		}
		return current;
	}

	public final String getInstallId() {
		SharedPreferences prefs = getSharedPreferences(
			"nexora_device_identity", Context.MODE_PRIVATE);
		String id = prefs.getString("install_id", null);
		// A missing or blank stored value is replaced by a random UUID; apply writes
		// asynchronously, so the same id is returned now while the write completes later.
		if (id == null || StringsKt.isBlank(id)) {
			id = UUID.randomUUID().toString();
			Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
			prefs.edit().putString("install_id", id).apply();
		}
		return id;
	}

	@Override
	public final void onDestroy() {
		// Frame requests still in flight become stale, so they reply null rather than queue work
		// on the worker shut down below.
		frameGeneration.incrementAndGet();
		releasePlayer();
		// The retriever release is queued on the single worker thread so it runs off the main
		// thread; shutdown still lets this queued task run.
		frameExecutor.execute(new RetrieverRelease(this));
		frameExecutor.shutdown();
		super.onDestroy();
	}

	public final boolean isTvDevice() {
		Object systemService = getSystemService(Context.UI_MODE_SERVICE);
		UiModeManager uiModeManager = systemService instanceof UiModeManager ?
				(UiModeManager) systemService : null;
		boolean televisionMode = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
		boolean hasLeanback = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
		// Either signal alone marks the device as a TV.
		return televisionMode || hasLeanback;
	}

	public final void releasePlayer() {
		c_2 holder = this.playerHolder;
		if (holder != null) {
			try {
				Handler handler = (Handler) holder.b;
				E_2 playerImpl = (E_2) holder.a;
				// Already on the player's looper, release runs directly, since posting and waiting
				// there would block the thread that has to run it.
				if (playerImpl.t == Looper.myLooper()) {
					playerImpl.q1();
				} else {
					// Release on the player's own thread and wait until it is done
					M released = new M();
					// Pending messages are dropped first so the release runs without queued work
					// ahead of it.
					handler.removeCallbacksAndMessages(null);
					handler.post(new i0.g_2(15, holder, released));
					released.b();
				}
			} catch (Throwable error) {
				// Release errors are swallowed so the fields below are always cleared.
				ResultKt.createFailure(error);
			}
		}
		this.playerHolder = null;
		this.currentUrl = null;
	}

	public final synchronized void releaseRetriever() {
		MediaMetadataRetriever current = this.retriever;
		if (current != null) {
			try {
				current.release();
			} catch (Throwable error) {
				ResultKt.createFailure(error);
			}
		}
		// Cleared even when release throws, so the next prepareRetriever always builds a new
		// instance.
		this.retriever = null;
		this.retrieverSource = null;
	}
}
