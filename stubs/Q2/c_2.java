/*
 * Stand-in for the media library's frame extractor: a its player, b a handler on the player's
 * thread, c set once the player is released, d the future waiting for the player to get ready,
 * e the future that the next task waits for.
 */
package Q2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class c_2 {
	public Object a;
	public Object b;
	public AtomicBoolean c;
	public AtomicReference<o.k_2> d;
	public Object e;
}
