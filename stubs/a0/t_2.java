/* Stand-in for the media library's sample consumer: h takes one sample. */
package a0;

import Z.x_2;

public interface t_2 {
	void h(long timeUs, x_2 data);
}
