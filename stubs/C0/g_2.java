/* Stand-in for the media library's seek map callback: f maps a time in microseconds to a sample index. */
package C0;

public interface g_2 {
	long f(long timeUs);
}
