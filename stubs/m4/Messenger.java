/*
 * Stand-in for the UI engine's messenger between the app's channels and the engine's script:
 * call delivers a named call to the handler that a channel registered and keeps its one reply
 * (a handler that throws replies an error, a channel without a handler not implemented); send
 * keeps each message that the app sends to the script side.
 */
package m4;

import android.os.Looper;

import com.google.android.gms.internal.cast.q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Messenger {
	/** The one reply to a call: its outcome ("success", "error", "not implemented") and value. */
	public static final class Reply implements l4.j_2 {
		private String outcome;
		private Object value;

		@Override
		public void b(Object value) {
			settle("success", value);
		}

		@Override
		public void a() {
			settle("not implemented", null);
		}

		/** As the engine requires, a call is replied once, on the main thread. */
		private synchronized void settle(String outcome, Object value) {
			if (this.outcome != null) {
				throw new IllegalStateException("Reply already submitted");
			}
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("Reply must be sent on the main thread");
			}
			this.outcome = outcome;
			this.value = value;
		}

		public synchronized String outcome() {
			return outcome;
		}

		public synchronized Object value() {
			return value;
		}
	}

	/** Messages sent to the script side: channel, method, arguments. */
	public final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, n_2> handlers = new ConcurrentHashMap<>();

	void setHandler(String channel, n_2 handler) {
		handlers.put(channel, handler);
	}

	void send(String channel, String method, Object arguments) {
		sent.add(new Object[] {channel, method, arguments});
	}

	public Reply call(String channel, String method, Object arguments) {
		Reply reply = new Reply();
		n_2 handler = handlers.get(channel);
		if (handler == null) {
			reply.a();
			return reply;
		}
		try {
			handler.n(new q_2(method, arguments), reply);
		} catch (Exception e) {
			reply.settle("error", e.toString());
		}
		return reply;
	}
}
