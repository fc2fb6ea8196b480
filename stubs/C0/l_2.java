/* Stand-in for the media library's extractor settings: p holds the flags that the player is built with. */
package C0;

public final class l_2 {
	public int p;
}
