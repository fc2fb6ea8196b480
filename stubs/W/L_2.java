/* Stand-in for the media library's media item: the source URI that a player opens. */
package W;

import android.net.Uri;

public final class L_2 {
	public final Uri a;

	private L_2(Uri a) {
		this.a = a;
	}

	/** A media item for the given URI or path. */
	public static L_2 b(String uri) {
		return new L_2(Uri.parse(uri));
	}
}
