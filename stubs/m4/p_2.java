/* Stand-in for the UI engine's method channel: b sets its handler, a sends a call to the script side. */
package m4;

import l4.j_2;

public final class p_2 {
	private final Messenger messenger;
	private final String name;

	public p_2(Messenger messenger, String name) {
		this.messenger = messenger;
		this.name = name;
	}

	public void b(n_2 handler) {
		messenger.setHandler(name, handler);
	}

	/** The script side handles no calls here, so a callback gets not implemented. */
	public void a(String method, Object arguments, j_2 callback) {
		messenger.send(name, method, arguments);
		if (callback != null) {
			callback.a();
		}
	}
}
