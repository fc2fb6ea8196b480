/* Stand-in for the UI engine's key-event response callback: e receives whether a key was handled. */
package W;

public interface o_2 {
	void e(boolean handled);
}
