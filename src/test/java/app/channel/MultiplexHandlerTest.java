/*
 * Tests MultiplexHandler, which each case builds from a number and a payload object and then
 * drives through the one method that the case is about. Most cases give it small subclasses or
 * lambdas that add what they receive to a list, so one assertion checks both what the handler
 * passed on and in what order. The cases share no state.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.gms.internal.cast.q_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import m4.Messenger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the Android classes used here, such as Surface, SurfaceTexture, org.json
 * and the application context.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplexHandlerTest {
	@Test
	public void otherKindsAnswerOnlyCallbackDispatcherReady() throws Exception {
		// Made with no parent job, so its isCompleted shows only whether the handler's reply
		// completed it.
		CompletableDeferred<Unit> ready = CompletableDeferredKt.CompletableDeferred(null);
		MultiplexHandler handler = new MultiplexHandler(3, ready);
		Messenger.Reply other = new Messenger.Reply();
		// A call of any other name is expected to reply "not implemented" and to leave the
		// deferred pending.
		handler.n(new q_2("enqueueDownload", null), other);
		assertEquals("not implemented", other.outcome());
		assertFalse(ready.isCompleted());

		Messenger.Reply reply = new Messenger.Reply();
		// The ready call completes the deferred and replies success with a null value.
		handler.n(new q_2("callbackDispatcherReady", null), reply);
		assertTrue(ready.isCompleted());
		assertEquals("success", reply.outcome());
		assertNull(reply.value());
	}

	/**
	 * Has only the implicit public no-argument constructor, which getConstructor can find.
	 */
	public static final class Plain {
	}

	public static final class Failing {
		public Failing() {
			throw new IllegalStateException("inside");
		}
	}

	/**
	 * Has no no-argument constructor, so construct is given the class itself instead of a
	 * constructor.
	 */
	public static final class WithoutDefaultConstructor {
		final int value;

		public WithoutDefaultConstructor(int value) {
			this.value = value;
		}
	}

	@Test
	public void constructUsesTheConstructorOrTheUnsafeAllocator() throws Exception {
		assertTrue(new MultiplexHandler(1, Plain.class.getConstructor()).construct() instanceof Plain);
		RuntimeException failed = assertThrows(RuntimeException.class,
				() -> new MultiplexHandler(1, Failing.class.getConstructor()).construct());
		assertTrue(failed.getMessage(), failed.getMessage().startsWith("Failed to invoke constructor '"));
		// The cause is expected to carry the message thrown inside the constructor.
		assertEquals("inside", failed.getCause().getMessage());

		Object allocated = new MultiplexHandler(2, WithoutDefaultConstructor.class).construct();
		// 0 is the default of an int field that no argument has set.
		assertEquals(0, ((WithoutDefaultConstructor) allocated).value);
		// The JVM allocates no Class object without its constructor.
		RuntimeException refused = assertThrows(RuntimeException.class,
				() -> new MultiplexHandler(2, Class.class).construct());
		// Class.class prints as "class java.lang.Class", so the message is expected to begin
		// "Unable to create instance of class java.lang.Class.".
		assertTrue(refused.getMessage().startsWith("Unable to create instance of " + Class.class + "."));
	}

	@Test
	public void fMapsATimeToASampleIndexWithinTheCount() {
		// With 44,100 and 1,000,000 as arguments, the expected results fit scaling the input by
		// 44,100 / 1,000,000 and holding it between 0 and 999,999.
		MultiplexHandler handler = new MultiplexHandler(0, new C0.u(44_100, 1_000_000L));
		// 2,000,000 × 44,100 / 1,000,000 = 88,200.
		assertEquals(88_200L, handler.f(2_000_000L));
		// 60,000,000 would scale to 2,646,000, past the second argument, so the result is expected
		// one below it, at 999,999.
		assertEquals(999_999L, handler.f(60_000_000L));
		// A negative input is expected to give 0.
		assertEquals(0L, handler.f(-5L));
	}

	@Test
	public void gMatchesACodecByMimeTypeAndSupport() {
		// c returns the support flag it was given and d returns true, so only the MIME type and
		// that flag vary between the calls below.
		class Codec extends p0.m_2 {
			final boolean supported;

			Codec(String mimeType, boolean supported) {
				super(mimeType);
				this.supported = supported;
			}

			@Override
			public boolean c(W.r_2 format, boolean checkPerformance) {
				return supported;
			}

			@Override
			public boolean d(W.r_2 format) {
				return true;
			}
		}
		// For a Dolby Vision format, a Dolby Vision codec and a supporting HEVC codec are expected
		// to give 1; an HEVC codec that refuses it and an AVC codec give 0.
		MultiplexHandler dolbyVision = new MultiplexHandler(0, new W.r_2("video/dolby-vision"));
		assertEquals(1, dolbyVision.g(new Codec("video/dolby-vision", true)));
		assertEquals(1, dolbyVision.g(new Codec("video/hevc", true)));
		assertEquals(0, dolbyVision.g(new Codec("video/hevc", false)));
		assertEquals(0, dolbyVision.g(new Codec("video/avc", true)));
	}

	/**
	 * Records the start of each chunk that reaches b, apart from the superclass's own list c.
	 */
	static final class Sink extends Z0.h_2 {
		final List<Long> passed = new ArrayList<>();

		@Override
		public void b(Z0.g_2 chunk) {
			passed.add(chunk.a);
		}
	}

	@Test
	public void acceptRecordsEveryChunkAndPassesOnThoseFromTheThreshold() {
		Sink sink = new Sink();
		sink.j = 5000;
		MultiplexHandler handler = new MultiplexHandler(4, sink);
		for (long start : new long[] {4999, 5000, 7000}) {
			// Starts of 4999, 5000 and 7000 lie one below, exactly at and above the threshold of
			// 5000.
			handler.accept(new Z0.a_2(Collections.singletonList("cue"), start, 100));
		}
		// All three chunks are expected in c, even the one below the threshold.
		assertEquals(3, sink.c.size());
		assertEquals(Arrays.asList(5000L, 7000L), sink.passed);

		Sink everything = new Sink();
		// One above Long.MIN_VALUE, so any start passes; a chunk with an empty cue list still
		// counts.
		everything.j = -9223372036854775807L;
		new MultiplexHandler(4, everything).accept(new Z0.a_2(Collections.emptyList(), 1, 100));
		assertEquals(Collections.singletonList(1L), everything.passed);
	}

	@Test
	public void theOtherKindsOfAcceptAndTheForwardersPassTheirPayloadOn() throws Exception {
		List<Object> seen = new ArrayList<>();
		m1.h0_2 player = new m1.h0_2() {
			@Override
			public void j(W.W_2 attributes) {
				seen.add(attributes);
			}

			@Override
			public void p(Surface surface) {
				seen.add(surface);
			}
		};
		Z0.a_2 cues = new Z0.a_2(Collections.emptyList(), 0, 0);
		new MultiplexHandler(5, (i3.I_2) seen::add).accept(cues);
		W.W_2 attributes = new W.W_2();
		// With 23 and attributes, accept on a player is expected to call j with those attributes.
		new MultiplexHandler(23, attributes).accept(player);
		Surface surface = new Surface(new SurfaceTexture(0));
		new MultiplexHandler(0, surface).accept(player);
		// The callback given to e does nothing; only the player is expected to reach the payload.
		new MultiplexHandler(0, (Z.f) seen::add).e(player, (sequence, result) -> { });
		assertEquals(Arrays.asList(cues, attributes, surface, player), seen);
		seen.clear();

		W.a0_2 listener = new W.a0_2() {
			@Override
			public void t(Object state) {
				seen.add(state);
			}

			@Override
			public void D(W.Q_2 metadata) {
				seen.add(metadata);
			}
		};
		W.Q_2 metadata = new W.Q_2();
		new MultiplexHandler(13, metadata).a(listener);
		// t is expected to get the bare string, unwrapped from both layers of g0.B_2.
		new MultiplexHandler(12, new g0.B_2(new g0.B_2.m_2("state"))).a(listener);
		assertEquals(Arrays.asList(metadata, "state"), seen);
		seen.clear();

		W.Y_2 result = new W.Y_2();
		new MultiplexHandler(0, result).d((index, value) -> seen.add(index + ":" + value), 7);
		Z.x_2 sample = new Z.x_2(new byte[] {1});
		C0.I_2 output = (time, data) -> seen.add(time + ":" + data);
		// Each output in the array gets the call, so the same time and sample appear twice.
		new MultiplexHandler(0, new android.support.v4.media.session.q_2(new C0.I_2[] {output, output}))
				.h(9L, sample);
		assertEquals(Arrays.asList("7:" + result, "9:" + sample, "9:" + sample), seen);

		a1.j_2 decoder = new a1.j_2();
		a1.i_2 buffer = new a1.i_2();
		buffer.b = new byte[] {1, 2};
		// j is expected to clear the buffer's data and put the buffer itself at the head of
		// decoder.b.
		new MultiplexHandler(0, decoder).j(buffer);
		assertNull(buffer.b);
		assertSame(buffer, decoder.b.peek());
	}

	@Test
	public void cRunsASessionCommandUnlessTheSessionIsReleased() {
		List<Object> seen = new ArrayList<>();
		boolean[] released = {false};
		m1.A_2 session = new m1.A_2() {
			@Override
			public boolean i() {
				return released[0];
			}

			@Override
			public Object k(m1.r_2 controller, i3.K_2 items) {
				return items;
			}
		};
		m1.r_2 controller = (sequence, result) -> seen.add(sequence + ":" + result.a);
		m1.a0_2 command = (player, asking) -> seen.add(asking);
		MultiplexHandler handler = new MultiplexHandler(0, command);
		// On a live session the command runs first with the controller, then the controller gets
		// sequence 4 and a result whose a is 0.
		assertSame(m3.A_2.n, handler.c(session, controller, 4));
		assertEquals(Arrays.asList(controller, "4:0"), seen);
		released[0] = true;
		// Once i reports released, nothing more reaches the list.
		handler.c(session, controller, 5);
		assertEquals(2, seen.size());

		i3.K_2 items = i3.K_2.p(new Object[] {"item"});
		// With 22 and a list of items, c is expected to return that same list.
		assertSame(items, new MultiplexHandler(22, items).c(session, controller, 6));
	}

	@Test
	public void uPassesOnWhetherTheKeyWasHandled() throws Exception {
		List<Boolean> handled = new ArrayList<>();
		MultiplexHandler handler = new MultiplexHandler(0, new MultiplexHandler(0, (W.o_2) handled::add));
		handler.u(new JSONObject("{\"handled\": true}"));
		handler.u(new JSONObject("{\"handled\": false}"));
		// A null object and one without the key both pass false on.
		handler.u(null);
		handler.u(new JSONObject("{}"));
		assertEquals(Arrays.asList(true, false, false, false), handled);
	}

	@Test
	public void bBuildsTheSqliteHelperForANamedDatabaseOnly() {
		MultiplexHandler handler = new MultiplexHandler(0, RuntimeEnvironment.getApplication());
		A.c_2 callback = new A.c_2();
		F1.i_2 helper = (F1.i_2) handler.b(new E1.b_2("cache.db", callback));
		assertEquals("cache.db", helper.b);
		assertSame(callback, helper.c);
		// A null or empty database name is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> handler.b(new E1.b_2(null, callback)));
		assertThrows(IllegalArgumentException.class, () -> handler.b(new E1.b_2("", callback)));
	}
}
