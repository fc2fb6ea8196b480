/* Stand-in for the media library's cue consumer: a takes timed cues. */
package i3;

public interface I_2 {
	void a(Z0.a_2 cues);
}
