/* Stand-in for the media library's codec info: b its MIME type, c and d what it supports. */
package p0;

import W.r_2;

public abstract class m_2 {
	public final String b;

	protected m_2(String b) {
		this.b = b;
	}

	public abstract boolean c(r_2 format, boolean checkPerformance);

	public abstract boolean d(r_2 format);
}
