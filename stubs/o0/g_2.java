/* Stand-in for the log transport's response: a the status, b a redirect URL, c the wait before the next request (ms). */
package o0;

import java.net.URL;

public final class g_2 {
	public final int a;
	public final URL b;
	public final long c;

	public g_2(int a, URL b, long c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
