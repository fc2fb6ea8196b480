/* Stand-in for the log transport's request: n the URL, o the body, p the API key (or null). */
package n1;

import java.net.URL;

public final class w {
	public final URL n;
	public final q2.i_2 o;
	public final String p;

	public w(URL n, q2.i_2 o, String p) {
		this.n = n;
		this.o = o;
		this.p = p;
	}
}
