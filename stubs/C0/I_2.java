/* Stand-in for the media library's track output: a takes one sample at a time. */
package C0;

import Z.x_2;

public interface I_2 {
	void a(long timeUs, x_2 data);
}
