/*
 * Stand-in for the media library's player listener. The handler forwards events to y, P, w, t, D
 * and a; the player stand-in reports its state through onPlayerReady and onPlayerError.
 */
package W;

public interface a0_2 {
	default void y(c_2 commands) {}

	default void P(t0_2 tracks) {}

	default void w(Y.c_2 cues) {}

	default void t(Object state) {}

	default void D(Q_2 metadata) {}

	default void a(A0_2 videoSize) {}

	default void onPlayerReady() {}

	default void onPlayerError(Exception error) {}
}
