/* Stand-in for the media library's session player task: e runs it on a player for a controller. */
package m1;

public interface a0_2 {
	void e(h0_2 player, r_2 controller);
}
