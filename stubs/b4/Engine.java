/* Stand-in for the UI engine, which runs the app's script: the activity reaches it through its messenger. */
package b4;

import m4.Messenger;

public final class Engine {
	public final Messenger messenger = new Messenger();
}
