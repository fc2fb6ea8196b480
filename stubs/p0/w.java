/* Stand-in for the media library's codec utilities: b the other MIME type a decoder may serve a format with. */
package p0;

import W.r_2;

public final class w {
	private w() {}

	public static String b(r_2 format) {
		if ("video/dolby-vision".equals(format.n)) {
			return "video/hevc";
		}
		if ("audio/eac3-joc".equals(format.n)) {
			return "audio/eac3";
		}
		return null;
	}
}
