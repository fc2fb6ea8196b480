/* Stand-in for the media library's session player: j sets audio attributes, p a video surface. */
package m1;

import android.view.Surface;

public interface h0_2 {
	void j(W.W_2 attributes);

	void p(Surface surface);
}
